/*
 * Runs a song detail screen for one SongSummary. It finds the activity's views, fires the API
 * requests in initViews, and fills the views as onData and onError callbacks arrive, choosing a
 * handler by the "cmd" parsed from each request key. The constructor registers with ApiClient for
 * a fixed set of commands and with UserInfoManager as a listener, and release undoes both, so
 * release has to run when the screen goes away. Shared state includes comment paging, the rotating
 * judge index, the follow and favourite flags, the photo slideshow index and a queue of big gift
 * animations that play one at a time. Gift-giver data is cached per song in CacheStore and drawn
 * through the same handler as server data.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.toolsfinal.coder.MD5Coder;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieTask;
import com.bumptech.glide.Glide;
import com.http.HttpJsonResponse;
import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvovan.AppApplication;
import com.fenvovan.AppPaths;
import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.GiftGivingListActivity;
import com.fenvovan.adapter.CommentAdapter;
import com.fenvovan.adapter.ItemClickCallback;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.MaxLinearLayout;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.dialog.GiftGivingDialog;
import com.fenvovan.dialog.RecommendDialog;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.family.model.PopularityInfo;
import com.fenvovan.family.utils.RankDrawableCache;
import com.fenvovan.fragments.ShareDialogFragment;
import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.util.FileDownloader;
import com.fenvovan.ktv.beans.gson.KtvGiftInfo;
import com.fenvovan.ktv.msg.KtvMessage;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.AnalyticsTracker;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.GiftManager;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.CommentInfo;
import com.fenvovan.model.PhotoInfo;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.GiftPeopleDataInfo;
import com.fenvovan.model.gson.GiftPeopleInfo;
import com.fenvovan.model.gson.JudgeInfo;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.player.PlayController;
import com.fenvovan.util.CacheStore;
import com.fenvovan.util.ClipboardUtil;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.DownloadTask;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ExceptionLogUtil;
import com.fenvovan.util.FollowStateCache;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.RedWalletView;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.ShareUtils;
import com.fenvovan.util.StringHelper;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.ViewFinder;
import com.utils.AppLog;
import com.utils.AvatarNameItemLayout;
import com.utils.FinityItemLayout;
import com.utils.GsonHelper;
import com.utils.TimeFormatter;
import com.utils.cache.ItemCache;
import com.utils.text.EmojiTextHelper;

import de.greenrobot.event.EventBus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.json.JSONObject;

/**
 * One object takes clicks, ApiClient responses, comment row clicks, user info updates, sends from
 * the comment input bar and file download callbacks. The two onError overloads are told apart only
 * by their parameter lists: (String, HttpError) is for API requests and (String, int, String,
 * Exception) is for gift icon downloads.
 */
public class SongDetailPresenter extends EventBusHolder implements View.OnClickListener, ApiClient.DataListener, ItemClickCallback, UserInfoManager.UserInfoListener, ChatInputBar.SendListener, DownloadTask.DownloadListener {

    /**
     * Replaced by init when the screen switches songs, and by onActivityResult when an edit
     * returns with request code 17. Most handlers read song.id or song.uid from it, so it must be
     * set before any request is fired.
     */
    protected SongSummary song;

    /**
     * The chorus partner. It is set in initViews from the user cache and later in
     * onUserInfoUpdated. The play_info_focus2 click reads it, and it does nothing while this is
     * still null.
     */
    private UserInfo hostUser;
    private ImageView photoImage;
    private TextView focusButtonSecond;
    private AvatarView avatarView1, avatarView2;
    private TextView nameText2, commentCountText;
    private TextView morePraiseText, descText;
    private LinearLayout avatarLayout1, avatarLayout2, avatarLayout3;
    private ImageView levelIcon, popularityIcon;
    private ShareDialogFragment shareDialog;
    private TextView praiseText;
    private TextView commentCountText2;
    private TextView publishTimeText;
    private TextView heardCountText;
    private TextView praiseCountText;
    private TextView deviceText;
    private TextView redWalletText;
    private TextView focusButton;

    RedWalletView redWalletView;
    private ImageView bubbleArrow;
    private TextView judgeHintText;
    private TextView judgeContentText;
    private TextView moreArrowText;
    private TextView giftTotalText;
    private MaxLinearLayout praisePeopleLayout;

    private FinityItemLayout giftGivingPeoples;

    private RelativeLayout judgeRecommendLayout;

    private LinearLayout giftGivingLayout;
    Activity context;
    Handler mainHandler;
    AlertDialog reportDialog;
    AlertLoadingDialog loadingDialog;

    private ImageView backgroundImage;
    private View emptyTipsLayout;
    private RecyclerView commentList;
    private View commentButton;
    CommentAdapter commentAdapter;

    LottieDrawable lottieDrawable;
    ViewGroup lottieContainer;
    View boxMsgView;
    private TextView giftUserNameText;
    private TextView giftNumText;
    private ImageView giftIconImage;

    static final String TAG = "sc";
    /**
     * 3 * 60 = 180 seconds. getRedWalletCountdown uses it as the countdown window, and
     * recordRedWalletTime passes it to CacheStore.putValue, so both read the same span.
     */
    private static int REDWALLET_COUNTDOWN_SECONDS = 3 * 60; // 红包三分钟倒计时
    /** 红包开启延时时间 */
    private static long RED_WALLET_OPEN_DELAY_MILLIS = 2 * 1000;

    /**
     * Read once at construction. Comment menus and reply checks compare its uid with song.uid and
     * with comment authors.
     */
    private UserInfo currentUser = UserInfoManager.getInstance().getMyInfo();
    private boolean objCheck;
    /**
     * followed mirrors the singer's isFan flag and decides whether the follow button follows or
     * opens a chat. favorited is the last collect state the server reported. pendingCheck is set
     * when the user asks to recommend before the judge check has answered, so the answer opens the
     * dialog.
     */
    private boolean followed, favorited, pendingCheck;
    private volatile boolean paused;

    private PlayMusicController playController;

    private List<TrackInfo> trackList;
    /**
     * -1 until loadTrackList copies the playlist's selected index.
     */
    private int selectedTrackIndex = -1;

    /**
     * True from the moment a big gift animation starts loading. handleBigAnimation only starts the
     * next gift while this is false.
     */
    boolean animationPlaying = false;
    /**
     * When the red packet open request was sent. It is used to hold the result until the loading
     * state has been shown for at least RED_WALLET_OPEN_DELAY_MILLIS.
     */
    private long redWalletRequestTime;

    /**
     * The next comment page to request. onCommentsLoaded raises it only when a page brings items,
     * and init sets it back to 0.
     */
    int commentPage = 0;
    /**
     * Adapter position of the comment being replied to or deleted; -1 means none. The addComment
     * and delComment responses read it and then set it back to -1.
     */
    int replyPosition = -1;
    /**
     * The number of judge avatar slots (avatarLayout1 to avatarLayout3).
     */
    private final int maxJudgeSlots;
    private long judgeRotateInterval;
    List<JudgeInfo> judgeInfos;
    /**
     * Index into judgeInfos of the judge whose text is shown. It is -1 until handleJudgeInfo sets
     * it to 0.
     */
    int judgeIndex;
    /**
     * Set by stopJudgeRotation and cleared when a judge list has been bound in handleJudgeInfo.
     */
    boolean judgeRefreshing;
    private Handler judgeHandler;
    /**
     * loadingComments is cleared whenever a comment page request ends, by data, by missing data or
     * by an error. noMoreComments is set once the load-more footer is removed.
     */
    boolean loadingComments;
    boolean noMoreComments;
    /**
     * URLs whose photo load is treated as already in progress. loadImageIfNeeded starts no second
     * load for any key found here.
     */
    HashMap<String, Boolean> loadingUrls;
    Runnable pendingRunnable;
    private Runnable judgeRotateRunnable;
    /**
     * 0 means the judge check has not answered yet, 1 means the server returned check true, and 2
     * means check false. handleRecommendClick branches on it.
     */
    private int checkStatus;
    /**
     * Recommendations left, as the judge check reports them. It is -1 until known, and
     * decreaseRemainingNum never takes it below 0.
     */
    private int remainingNum;
    private final String giftCacheKey;
    /**
     * Page size for the gift-giver request. It is also passed to GiftGivingListActivity as
     * "data_count".
     */
    private int pageSize;
    /**
     * The number of avatar slots in the gift-giver strip. The more arrow shows once the list
     * reaches this size.
     */
    private int giftChildCount;
    private GiftPeopleDataInfo giftPeopleData;
    private AvatarNameItemLayout<GiftPeopleInfo> giftPeopleAdapter;
    /**
     * Big gift animations waiting to play, in the order they arrived. showBigAnimation takes them
     * one at a time.
     */
    private Queue<KtvGiftInfo> bigGiftQueue;
    private CacheStore cacheStore;
    /**
     * Evicted when page 0 of comments reloads and when release runs.
     */
    private ItemCache itemCache;
    Animator fadeAnimator;
    /**
     * Maps a gift icon URL being downloaded to the {index, includeSelf, message} arguments of
     * handleGiftMessage, so the call can be replayed when the download ends.
     */
    private volatile Map<String, Object[]> pendingDownloads;
    private FileDownloader fileDownloader;
    ApiClient songManager;
    private UserInfoManager userInfoManager;
    private ChatInputBar chatInputBar;

    /**
     * Position in photoList of the photo playPhotos shows next. bindUserInfo sets it back to 0 for
     * each new photo wall.
     */
    private int currentPhotoIndex;

    ArrayList<PhotoInfo> photoList;

    /**
     * The fields are set before init because initViews reads cacheStore, giftPeopleAdapter,
     * songManager and userInfoManager. The ApiClient registration also comes first, so responses
     * to the requests initViews fires already have a listener. chatInputBar is built last and is
     * still null during the first init, and isInputShowing allows for that.
     */
    public SongDetailPresenter(Activity context, SongSummary summary, PlayMusicController playController) {
        maxJudgeSlots = 3;
        judgeRotateInterval = 5000L;
        judgeIndex = -1;
        judgeHandler = new Handler(Looper.getMainLooper());
        loadingComments = false;
        noMoreComments = false;
        loadingUrls = new HashMap<>();
        pendingRunnable = new SongInfoRefreshTask(this);
        judgeRotateRunnable = new AvatarAutoSlideTask(this);
        checkStatus = 0;
        remainingNum = -1;
        giftCacheKey = "GiftGivingPeopleList";
        pageSize = 20;
        giftPeopleAdapter = new AvatarNameItemLayout<>(new GiftPeopleAdapter(this));
        bigGiftQueue = new LinkedList<>();
        cacheStore = CacheStore.get(context);
        itemCache = new ItemCache(2);
        this.context = context;
        mainHandler = new Handler(context.getMainLooper());
        this.playController = playController;
        pendingDownloads = new HashMap<>();
        fileDownloader = new FileDownloader();
        songManager = ApiClient.getInstance();
        userInfoManager = UserInfoManager.getInstance();
        userInfoManager.addListener(this);
        // The command names listed here are the same strings onData and onError dispatch on. A
        // response is only routed here if its command is in this set.
        ApiRequest filter = new ApiRequest();
        filter.add("collect.status");
        filter.add("praise.myPraiseStatus");
        filter.add("collect.add");
        filter.add("song._getChorusMelody");
        filter.add("user.addFocus");
        filter.add("praise.addPraise");
        filter.add("comment.delComment");
        filter.add("collect.del");
        filter.add("comment.listComment");
        filter.add("praise._getPraisePeople");
        filter.add("comment.addComment");
        filter.add("judge._checkJudgeUser");
        filter.add("judge.getInfoBySongId");
        filter.add("tool._getSongGainData");
        filter.add("redpacket.openRedpacket");
        filter.add("comment.delSongComment");
        filter.add("song.changSongShow");
        filter.add("coin.shareAddCoin");
        filter.add("comment._checkComment");
        songManager.register(this, filter);
        init(context, summary);
        chatInputBar = new ChatInputBar(context);
    }

    /**
     * Runs once per presenter: the layout is inflated into lottieContainer and the drawable
     * becomes its background. Later calls reuse the same drawable and text views, so each gift
     * only has to swap the composition and the labels.
     */
    private void initLottieView() {
        if (lottieDrawable == null) {
            LayoutInflater.from(context).inflate(R.layout.lottie_animation_view, lottieContainer);
            lottieDrawable = new LottieDrawable();
            lottieDrawable.addAnimatorListener(new SlideAnimationListener(this));
            lottieContainer.setBackground(lottieDrawable);
            boxMsgView = lottieContainer.findViewById(R.id.box_msg);
            giftUserNameText = (TextView) lottieContainer.findViewById(R.id.tv_user_name);
            giftNumText = (TextView) lottieContainer.findViewById(R.id.tv_gift_num);
            giftIconImage = (ImageView) lottieContainer.findViewById(R.id.iv_gift_icon);
        }
    }

    /**
     * Only the upper bound of judgeIndex is checked, so callers set it to 0 or more first, as
     * handleJudgeInfo does. The arrow's layout params are built only when the view has none. Each
     * call then replaces the ALIGN_LEFT rule, so the arrow moves under the current judge.
     */
    final void showJudgeInfo() {
        if (judgeInfos != null && judgeInfos.size() > 0 && judgeIndex < judgeInfos.size()) {
            String desc = judgeInfos.get(judgeIndex).desc;
            if (desc != null && desc.length() > 0) {
                // Flattens line breaks to two tabs each so the judge text stays on one line.
                String text = desc.replaceAll("(\r\n|\n\r|\n|\r)", "\t\t");
                judgeContentText.setText(text);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bubbleArrow.getLayoutParams();
            // Fallback params place the arrow below the hint text with the dimension-resource
            // margins. Views that already have params keep their own placement rules.
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_judge_hint);
                layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.bubble_arrow_left_margin);
                layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.bubble_arrow_top_margin);
            }
            // 气泡箭头对齐到当前评委头像
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, getJudgeAvatarId());
            bubbleArrow.setLayoutParams(layoutParams);
        }
    }

    /**
     * Copies the engine's track list and selected index. When there is no engine or playlist, the
     * earlier values stay.
     */
    private void loadTrackList() {
        PlayerEngine engine = AppApplication.getInstance().getAccountModel().getPlayerEngine();
        if (engine != null && engine.getPlaylist() != null) {
            trackList = engine.getPlaylist().getAllData();
            selectedTrackIndex = engine.getPlaylist().getSelectedIndex();
        }
    }

    /**
     * The footer is the last row, so its removal is reported at the last adapter position. The
     * null check stops a second call from reporting a removal twice.
     */
    private void removeLoadMoreFooter() {
        noMoreComments = true;
        if (commentAdapter.getFooterView() != null) {
            commentAdapter.setFooterView(null);
            commentAdapter.notifyItemRemoved(commentAdapter.getItemCount() - 1);
        }
    }

    /**
     * Two or more judges rotate: the next one is shown after judgeRotateInterval.
     */
    final void checkJudgeCount() {
        // Any queued rotation is removed first, so at most one is pending however often this runs.
        // A single judge stays on screen with no rotation.
        judgeHandler.removeCallbacks(judgeRotateRunnable);
        if (judgeInfos.size() == 1) {
            return;
        }
        judgeHandler.postDelayed(judgeRotateRunnable, judgeRotateInterval);
    }

    /**
     * Called from release. It removes the queued rotation so the handler no longer runs it.
     */
    final void stopJudgeRotation() {
        judgeRefreshing = true;
        judgeHandler.removeCallbacks(judgeRotateRunnable);
    }

    private void cancelAllLoadingUrl() {
        if (loadingUrls.size() == 0) {
            return;
        }
        loadingUrls.keySet().iterator();
        ImageLoader.getInstance();
        AppLog.error(TAG, "cancelAllLoadingUrl::" + loadingUrls.size());
    }

    /**
     * Fades the front photo from opaque to clear over 2.6 seconds, showing whatever
     * backgroundImage holds. The animator is kept in fadeAnimator so playPhotos can wait while it
     * runs, and pause, init and release can cancel it.
     */
    @NonNull
    private Animator createFadeAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(photoImage, "alpha", new float[]{1.0F, 0.0F});
        animator.setDuration(2600L);
        animator.addListener(new FadeAnimatorListener(this));
        fadeAnimator = animator;
        return animator;
    }

    /**
     * Server praise lists are added in order at the end, while the user's own new praise is put at
     * the front by handleAddPraise.
     */
    private void addPraiseAvatar(int uid) {
        addAvatarToPraise(uid, true);
    }

    /**
     * With status true the praise button gets the praised look and is disabled so it can't be
     * praised twice. onPraiseStateChanged is called on every successful response with the status,
     * true or false.
     */
    private void handlePraiseStatus(JSONObject jsonObject) {
        HttpJsonResponse response = new HttpJsonResponse(jsonObject);
        if (response.isSuccess()) {
            boolean result = jsonObject.optBoolean("status", false);
            if (result) {
                Resources resources = AppApplication.getInstance().getResources();
                praiseText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.nact_icn_praised), null, null);
                praiseText.setText("+1");
                praiseText.setEnabled(false);
            }

            onPraiseStateChanged(true, song.uid, result);
        }
    }

    /**
     * The menu offers editing the song and changing its visibility. commitAllowingStateLoss lets
     * the dialog be added even after the activity has saved its state, where a plain commit would
     * throw.
     */
    public void showMoreActionDialog() {

        AttenDialogFragment dialog = AttenDialogFragment.newInstance(new String[]{context.getResources().getString(R.string.song_edit),
                context.getResources().getString(R.string.modify_song_limit)}, song);
        dialog.setListener(new SongAuthorityDialogListener(this));

        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "moreFragment");
        ft.commitAllowingStateLoss();
    }

    /**
     * Sends the opposite of the last known state. favorited itself only changes when the
     * collect.add or collect.del response arrives.
     */
    public void toggleFavorite() {
        if (favorited) {
            songManager.delCollect(song.id);
        } else {
            songManager.addCollect(song.id);
        }
    }

    /**
     * Returns null before the first initViews has created the adapter.
     */
    public List<CommentInfo> getCommentItems() {
        if (commentAdapter == null) {
            return null;
        }
        return commentAdapter.getItems();
    }

    public int getRemainingNum() {
        return remainingNum;
    }

    public List<TrackInfo> getTrackList() {
        return trackList;
    }

    public Playlist.PlaylistPlaybackMode getPlaybackMode() {
        PlayerEngine engine = AppApplication.getInstance().getAccountModel().getPlayerEngine();
        if (engine != null && engine.getPlaylist() != null) {
            return engine.getPlaybackMode();
        }
        return Playlist.PlaylistPlaybackMode.NORMAL;
    }

    public int getSelectedIndex() {
        return selectedTrackIndex;
    }

    /**
     * Time left in the red packet countdown, in seconds. For example, a start stored 60 seconds
     * ago gives 180 - 60 = 120. No stored entry, 180 seconds or more elapsed, or a start in the
     * future (negative elapsed time) all give 0.
     */
    public int getRedWalletCountdown() {
        String countTimeKey = appendUserAndSongId("count_time_red_wallet");
        CacheStore cacheStore = CacheStore.get(context);
        String startTime = cacheStore.getValue(countTimeKey);
        if (!TextUtils.isEmpty(startTime)) {
            long millis = Long.parseLong(startTime);
            Date date = new Date(millis);
            Date now = new Date(System.currentTimeMillis());
            int becalm = (int) ((now.getTime() - date.getTime()) / 1000);
            if (becalm >= 0 && becalm < REDWALLET_COUNTDOWN_SECONDS) {
                return REDWALLET_COUNTDOWN_SECONDS - becalm;
            }
        }
        return 0;
    }

    public boolean isRedWalletEnabled() {
        return song.hasPacket;
    }

    public boolean isFavorited() {
        return favorited;
    }

    /**
     * With check passed (1) the dialog opens in recommend mode unless no recommendations are left.
     * With check failed (2) it opens in the other mode. If the check has not answered (0),
     * pendingCheck is set and the check is sent, and handleJudgeCheck opens the dialog when the
     * answer comes.
     */
    public void handleRecommendClick() {
        if (checkStatus == 1) {
            if (remainingNum <= 0) {
                ErrorMessages.showError(211003);
            } else {
                showRecommendDialog(true);
            }
        } else if (checkStatus == 2) {
            showRecommendDialog(false);
        } else {
            pendingCheck = true;
            songManager.checkJudgeUser(song.uid);
        }
    }

    public boolean isInputShowing() {
        return chatInputBar != null ? chatInputBar.isInputShowing() : false;
    }

    /**
     * Back first closes the comment input; returns whether it was open.
     */
    public boolean interceptBack() {
        if (isInputShowing()) {
            chatInputBar.hideInput();
            return true;
        }
        return false;
    }

    /**
     * Follows the singer, or opens the chat once followed, as the follow button does.
     */
    public void requestFollow() {
        performClickFirst(R.id.ktv_live_focus_tv, R.id.work_play_info_focus);
    }

    /**
     * playPhotos does nothing while paused, so paused is cleared first. The slideshow restarts
     * from currentPhotoIndex.
     */
    public void resume() {
        paused = false;
        playPhotos(photoList);
    }

    /**
     * Setting paused stops playPhotos from starting new fades. Cancelling stops the fade that is
     * running.
     */
    public void pause() {
        paused = true;
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    /**
     * handleError sets the count to 0 when opening fails with code 5, after which this returns
     * true.
     */
    public boolean isRedWalletEmpty() {
        return song.redWalletCount == 0;
    }

    /**
     * Stores the current time in milliseconds under a per-user, per-song key.
     * getRedWalletCountdown measures from this value, and openRedWallet refuses to open while an
     * entry exists.
     */
    public void recordRedWalletTime() {
        CacheStore.get(context).putValue(appendUserAndSongId("count_time_red_wallet"), String.valueOf(System.currentTimeMillis()), 4, REDWALLET_COUNTDOWN_SECONDS);
    }

    /**
     * Takes one gift from the queue. If its animation file is missing or can't be opened, it calls
     * itself for the next gift, which stops once the queue is empty. animationPlaying is set
     * before the composition loads, and the open stream goes to both Lottie callbacks. The gift
     * name is cut to 10 characters with an ellipsis.
     */
    public void showBigAnimation() {
        if (context == null) {
            AppLog.debug(TAG, "showBigAnimation,but context is null ");
            return;
        }
        initLottieView();
        final KtvGiftInfo giftInfo = bigGiftQueue.poll();
        if (giftInfo != null) {
            String filePath = GiftManager.getInstance().getDataPath(giftInfo.giftId);
            String imagePath = GiftManager.getInstance().getImagesDir(giftInfo.giftId);
            AppLog.debugf(TAG, "showAnimation %s", filePath);
            File file = new File(filePath);
            if (!file.exists()) {
                AppLog.debug(TAG, "showAnimation Fail file no exists ");
                showBigAnimation();
                return;
            }
            FileInputStream fs = null;
            try {
                fs = new FileInputStream(file);
            } catch (Exception e) {
                AppLog.errorf(TAG, e);
                showBigAnimation();
                return;
            }
            animationPlaying = true;
            lottieDrawable.setImageAssetDelegate(new LottieBitmapLoader(SongDetailPresenter.this, imagePath));
            LottieTask<LottieComposition> call = LottieCompositionFactory.fromJsonInputStream(fs, filePath);
            call.addListener(new LottieSuccessCallback(SongDetailPresenter.this, fs));
            call.addFailureListener(new LottieErrorCallback(SongDetailPresenter.this, fs));
            Glide.with(context).load(giftInfo.icon).into(giftIconImage);
            giftUserNameText.setText(StringHelper.truncate(giftInfo.name, 10, "…"));
            giftNumText.setText(String.valueOf(giftInfo.count));
        }

    }

    /**
     * Shows a confirm/cancel dialog. The dialog is kept in reportDialog so the click listeners can
     * reach it.
     */
    public void showReportDialog() {
        reportDialog = DialogUtils.showUpdateDialogRes(R.string.title_tip, R.string.report_text, R.string.conform, R.string.cancel,
                new DialogCancelClickListener(this), new DismissDialogClickListener(this));
    }

    /**
     * favorited is cleared only on success. The 2043 event is posted on every path with the
     * current state, for example "0,false,", so listeners also catch up after a failure.
     */
    private void handleDelFavoriteResult(JSONObject jsonObject) {
        HttpJsonResponse jsonResponse = new HttpJsonResponse(jsonObject);
        if (jsonResponse.isSuccess()) {
            ToastUtil.showShort(R.string.del_favorite_success);
            favorited = false;
        } else {
            ToastUtil.showShort(R.string.del_favorite_failed);
        }
        EventBus.getDefault().post(new EventMessage2(2043, joinArgs(Integer.valueOf(0), Boolean.valueOf(favorited))));
    }

    /**
     * The song's owner gets a delete menu for any comment. A comment's author gets a delete menu
     * for their own comment. Anyone else copies the text. The owner check comes first, so on their
     * own song an owner's own comment takes the owner menu. Returning true consumes the long
     * press.
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        CommentInfo info = commentAdapter.getItem(position);
        if (song.uid == currentUser.getUid()) { // 自己发布的作品
            AttenDialogFragment dialog = AttenDialogFragment.newInstance(new String[]{context.getString(R.string.delete), context.getString(R.string.cancel)}, song);
            dialog.setListener(new CommentMenuListener(this, position, info));
            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "commentActionFragment");
            ft.commitAllowingStateLoss();
        } else if (info.uid == currentUser.getUid()) { // 点击的是自己的评论
            AttenDialogFragment dialog = AttenDialogFragment.newInstance(new String[]{context.getString(R.string.delete), context.getString(R.string.cancel)}, song);
            dialog.setListener(new CommentOptionCallback(this, position, info));
            FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "commentActionFragment");
            ft.commitAllowingStateLoss();
        } else {
            ClipboardUtil.copyText(commentAdapter.getItem(position).content);
        }
        return true;
    }

    /**
     * Used when opening a specific comment by id. If the server says it exists and it parses, the
     * list is shown if it was hidden, the comment is put at the top and the list scrolls there. A
     * missing "exist" field or false gives the same "deleted" toast.
     */
    private void handleCommentCheck(JSONObject jsonObject) {
        Response response = new Response(jsonObject.toString());
        if (response.isSuccess()) {
            JSONObject result = response.getData();
            if (result != null && result.has("exist")) {
                if (result.optBoolean("exist")) {
                    JSONObject jsonComment = result.optJSONObject("comment");
                    CommentInfo info = CommentInfo.fromJson(jsonComment);
                    if (info != null) {
                        if (emptyTipsLayout.getVisibility() == View.VISIBLE) {
                            emptyTipsLayout.setVisibility(View.GONE);
                        }
                        if (commentList.getVisibility() != View.VISIBLE) {
                            commentList.setVisibility(View.VISIBLE);
                        }
                        commentAdapter.addOrMoveToTop(info);
                        commentList.scrollToPosition(0);// 滚动到顶部第一个位置显示
                    }
                } else {
                    ToastUtil.showShort(R.string.comment_is_deleted);
                }
            } else {
                ToastUtil.showShort(R.string.comment_is_deleted);
            }
        } else {
            ErrorMessages.showError(response.code);
        }
    }

    /**
     * The follow buttons are disabled in onClick before addFocus is sent. They are re-enabled once
     * the response or the error arrives.
     */
    private void handleFocusResult(JSONObject jsonObject) {
        // A uid equal to song.uid means the singer: followed is set, the main button shows private
        // chat, and a chorus whose partner is also that uid updates the second button too. Any
        // other uid updates only the second button for the partner. Either way FollowStateCache
        // records the follow. A response without isFan re-enables both buttons so the user can
        // retry.
        HttpJsonResponse response = new HttpJsonResponse(jsonObject);
        if (response.isSuccess()) {
            JSONObject result = jsonObject.optJSONObject("data");
            boolean isFan = result.optBoolean("isFan", false);
            if (isFan) {
                int uid = result.optInt("uid");
                if (uid == song.uid) {
                    followed = true;
                    bindUserInfoFocus(uid, isFan);
                    setFocusButtonState(isFan, focusButton);
                    if (focusButton != null) focusButton.setEnabled(true);
                    if (song.isChorus && song.partnerUid == uid && focusButtonSecond != null) {
                        if (hostUser != null)
                            hostUser.setFan(true);
                        setFocusButtonState(isFan, focusButtonSecond);
                        focusButtonSecond.setEnabled(true);
                    }
                    UserInfo userInfo = UserInfoManager.getInstance().getCachedUserInfo(uid);
                    if (userInfo != null) {
                        userInfo.setFan(isFan);
                    }
                } else {
                    if (null != focusButtonSecond) {
                        if (null != hostUser)
                            hostUser.setFan(true);
                        setFocusButtonState(isFan, focusButtonSecond);
                        focusButtonSecond.setEnabled(true);
                    }
                }
                FollowStateCache.setFollowed(uid, true);
                ToastUtil.show(R.string.focus_success, Gravity.CENTER);
            } else {
                enableFocusButtons();
                ToastUtil.show(R.string.focus_failed, Gravity.CENTER);
            }
        } else {
            enableFocusButtons();
            ToastUtil.show(R.string.focus_failed, Gravity.CENTER);
        }
    }

    /**
     * Used on every failure path of a follow request so the buttons that onClick disabled can be
     * pressed again.
     */
    private void enableFocusButtons() {
        if (focusButton != null) focusButton.setEnabled(true);
        if (focusButtonSecond != null) focusButtonSecond.setEnabled(true);
    }

    /**
     * All three slots are hidden first and then one is shown per judge, so a shorter list than
     * before leaves no stale avatars. Each slot's tag holds its index for the click listener.
     * checkJudgeCount starts rotation only for two or more judges. An empty list hides the section
     * and an error shows a toast.
     */
    private void handleJudgeInfo(JSONObject jsonObject) {
        Response response = new Response(jsonObject);
        if (response.isSuccess()) {
            judgeInfos = response.parseList(JudgeInfo.class, "list");
            if (judgeInfos != null && judgeInfos.size() > 0) {
                judgeIndex = 0;
                showJudgeInfo();
                int size = judgeInfos.size();
                judgeHintText.setText(formatJudgeHint(size));
                for (int i = 0; i < maxJudgeSlots; i++) {
                    getJudgeLayout(i).setVisibility(View.INVISIBLE);
                }
                for (int i = 0; i < size; i++) {
                    JudgeInfo judgeInfo = judgeInfos.get(i);
                    LinearLayout judgeLayout = getJudgeLayout(i);
                    judgeLayout.setTag(Integer.valueOf(i));
                    judgeLayout.setOnClickListener(new TagClickListener(this));
                    bindJudgeView(judgeInfo, judgeLayout);
                    judgeLayout.setVisibility(View.VISIBLE);
                }
                judgeRefreshing = false;
                checkJudgeCount();
                judgeRecommendLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                judgeRecommendLayout.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.show(ErrorMessages.getErrorMessage(response.code));
        }
    }

    /**
     * Can be called again to switch the screen to another song. The running fade is cancelled and
     * paging set back to 0 before initViews rebinds the views and sends new requests.
     */
    public void init(Activity context, SongSummary song) {
        this.song = song;
        AppLog.error(TAG, "init:" + this.song.name);
        this.context = context;
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        commentPage = 0;
        initViews(context);
    }

    /**
     * Replying to one's own comment is refused. Otherwise replyPosition is stored so the
     * addComment response can fill in the reply target's name and text.
     */
    @Override
    public void onItemClick(View view, int position) {
        CommentInfo item = commentAdapter.getItem(position);
        if (item != null) {
            if (item.uid == currentUser.getUid()) {
                ToastUtil.showShort(R.string.can_not_comment_my);
            } else {
                replyPosition = position;
                openCommentInput(item);
            }
        }
    }

    /**
     * Removes the row at replyPosition and sets the count label to what is left in the adapter.
     * replyPosition is set back to -1 on every path so a later response can't remove the wrong
     * row.
     */
    private void handleDeleteCommentResult(JSONObject jsonObject) {
        if (new HttpJsonResponse(jsonObject).isSuccess()) {
            if (replyPosition >= 0) {
                commentAdapter.removeAt(replyPosition);
            }
            ToastUtil.showShort(R.string.delete_success);
            setCommentCount(commentAdapter.getDataCount());
        } else {
            ToastUtil.showShort(R.string.delete_failed);
        }
        replyPosition = -1;
    }

    /**
     * Both count labels get the same formatted text.
     */
    private void setCommentCount(int count) {
        String text = AppApplication.getInstance().getString(R.string.total_comments, Integer.valueOf(count));
        commentCountText.setText(text);
        commentCountText2.setText(text);
    }

    /**
     * Simulates a tap on whichever matching button the layout has, so the action runs through
     * onClick with the same checks. "toSendGift" taps the share button, which opens the gift
     * dialog.
     */
    public void performAction(String action) {
        switch (action) {
            case "toComment":
                performClickFirst(R.id.work_play_comment, R.id.work_play_comment2);
                break;
            case "toSendGift":
                performClickFirst(R.id.work_play_share, R.id.work_play_share2);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing for the index already selected, so the track is not restarted. Otherwise the
     * engine plays the new index.
     */
    public void setSelectedIndex(int index) {
        if (selectedTrackIndex == index) {
            return;
        }
        selectedTrackIndex = index;
        PlayerEngine engine = AppApplication.getInstance().getAccountModel().getPlayerEngine();
        if (engine != null) {
            engine.playAt(selectedTrackIndex);
        }
    }

    /**
     * The refresh runnable is removed before mainHandler is nulled, and the listeners are
     * unregistered so no more responses arrive. After this, context is null, so addAvatarToPraise
     * and bindUserInfo return early, and performClickFirst does nothing.
     */
    public void release() {
        chatInputBar.destroy();
        if (lottieDrawable != null && lottieDrawable.isAnimating()) {
            animationPlaying = false;
            lottieDrawable.cancelAnimation();
        }
        pendingDownloads.clear();
        mainHandler.removeCallbacks(pendingRunnable);
        AppLog.error(TAG, "Wc gc()");
        songManager.unregister(this);
        userInfoManager.removeListener(this);
        itemCache.evictAll();
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        mainHandler = null;
        paused = true;
        context = null;
        if (photoImage != null) {
            ImageLoader.getInstance().cancelDisplayTask(photoImage);
            ImageLoader.getInstance().cancelDisplayTask(backgroundImage);
        }
        cancelAllLoadingUrl();
        stopJudgeRotation();
    }

    /**
     * Clicks the first id the current layout contains and stops there. For example, ids
     * (ktv_live_focus_tv, work_play_info_focus) on a layout without the first view click the
     * second.
     */
    private void performClickFirst(int... ids) {
        if (context != null && ids != null) {
            for (int id : ids) {
                View view = context.findViewById(id);
                if (view != null) {
                    view.performClick();
                    return;
                }
            }
        }
    }

    /**
     * Gives a per-song key, such as "GiftGivingPeopleList_" followed by the song id, so cached
     * gift lists of different songs don't overwrite each other.
     */
    private String appendSongId(String key) {
        return key + "_" + song.id;
    }

    /**
     * Index 0 and 1 map to the first two slots; every other index, including 3 or more, maps to
     * the third.
     */
    private LinearLayout getJudgeLayout(int index) {
        if (index == 0) {
            return avatarLayout1;
        }
        if (index == 1) {
            return avatarLayout2;
        }
        return avatarLayout3;
    }

    /**
     * Songs with a non-zero showType can only be shared by their owner. The share source comes
     * from the play controller, or 0 without one. The dialog is kept so onActivityResult can pass
     * results to it.
     */
    public void share() {
        if (song.showType != 0 && song.uid != UserInfoManager.getInstance().getMyUidValue()) {
            ToastUtil.showShort(R.string.share_limited);
            return;
        }
        NewUserStats.trackEventWithLabel("歌曲详细页面相关", "分享");
        AnalyticsTracker.getInstance().sendEventWithLabel("用戶社交", "分享", String.valueOf(song.id));
        PlayController controller = playController;
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(song, ShareUtils.getShareFrom(controller == null ? 0 : controller.getSourceType()));
        FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "shareFragment");
        ft.commitAllowingStateLoss();
        shareDialog = dialog;
    }

    /**
     * Invites friends to the song: the friend picker with the song to share.
     */
    public void inviteFriends() {
        try {
            ShareDialogFragment.shareSongToFriends(context, song);
        } catch (Exception e) {
            ToastUtil.showShort(R.string.get_song_failed);
        }
    }

    /**
     * check true sets status 1 and false sets 2. num defaults to -1 when absent. If the user was
     * waiting, the same choice as handleRecommendClick is made. pendingCheck is cleared on every
     * path, including the early return for no recommendations left.
     */
    private void handleJudgeCheck(JSONObject jsonObject) {
        int code = jsonObject.optInt("code");
        if (ErrorMessages.isSuccess(code)) {
            boolean check = jsonObject.optBoolean("check");
            remainingNum = jsonObject.optInt("num", -1);
            objCheck = jsonObject.optBoolean("objCheck", false);
            if (check) {
                checkStatus = 1;
            } else {
                checkStatus = 2;
            }
            if (pendingCheck) {
                if (check && remainingNum <= 0) {
                    ErrorMessages.showError(211003);
                    pendingCheck = false;
                    return;
                }
                showRecommendDialog(check);
            }
        } else if (pendingCheck) {
            ErrorMessages.showError(code);
        }
        pendingCheck = false;
    }

    /**
     * Ids of 0 or less are ignored and no request is sent.
     */
    public void checkComment(long commentId) {
        if (commentId > 0L) {
            songManager.checkComment(commentId);
        }
    }

    /**
     * Finds and resets all views for the current song, then fires the requests whose responses
     * fill them. song.mp3Path must be non-null.
     */
    protected void initViews(Activity activity) {
        redWalletText = (TextView) ViewFinder.find(activity, R.id.tv_red_wallet);
        // The red packet label shows only when the song has a packet and its count is above 0.
        redWalletText.setVisibility(song.hasPacket && song.redWalletCount > 0 ? View.VISIBLE : View.GONE);
        giftGivingLayout = (LinearLayout) ViewFinder.find(activity, R.id.ll_gift_giving);
        giftGivingLayout.setVisibility(View.GONE);
        moreArrowText = (TextView) ViewFinder.find(activity, R.id.tv_more_arrow);
        moreArrowText.setVisibility(View.INVISIBLE);
        giftTotalText = (TextView) ViewFinder.find(activity, R.id.tv_total);
        redWalletView = (RedWalletView) ViewFinder.find(activity, R.id.red_wallet_view);
        lottieContainer = (ViewGroup) ViewFinder.find(activity, R.id.box_lottie_animation);
        // Seven avatar slots 30 dp wide with 10 dp spacing. handleCacheResult compares the list
        // size with this count to decide on the more arrow.
        giftChildCount = 7;
        giftGivingPeoples = (FinityItemLayout) ViewFinder.find(activity, R.id.gift_giving_peoples);
        giftGivingPeoples.setChildCount(giftChildCount);
        giftGivingPeoples.setItemWidth(CommonUtils.dp2px(context, 30.0F));
        giftGivingPeoples.setGravity(Gravity.CENTER_VERTICAL);
        giftGivingPeoples.setSpacing(CommonUtils.dp2px(activity, 10.0F));
        giftPeopleAdapter.setTextColor(activity.getResources().getColor(R.color.defined_light_black));
        judgeRecommendLayout = (RelativeLayout) activity.findViewById(R.id.rl_judge_recommend);
        judgeRecommendLayout.setVisibility(View.GONE);
        judgeHintText = (TextView) activity.findViewById(R.id.tv_judge_hint);
        judgeContentText = (TextView) activity.findViewById(R.id.tv_content);
        judgeContentText.setOnClickListener(this);
        avatarLayout1 = (LinearLayout) activity.findViewById(R.id.ll_avatar1);
        avatarLayout2 = (LinearLayout) activity.findViewById(R.id.ll_avatar2);
        avatarLayout3 = (LinearLayout) activity.findViewById(R.id.ll_avatar3);
        bubbleArrow = (ImageView) activity.findViewById(R.id.img_bubble_arrow);
        levelIcon = (ImageView) activity.findViewById(R.id.work_play_info_level);
        levelIcon.setOnClickListener(this);
        popularityIcon = (ImageView) activity.findViewById(R.id.img_popularity);
        ImageView moreActionImage = (ImageView) activity.findViewById(R.id.more_action_iv);
        // Only the song's owner sees the more-actions icon. INVISIBLE keeps its space in the
        // layout.
        moreActionImage.setVisibility(song.uid == userInfoManager.getMyUidValue() ? View.VISIBLE : View.INVISIBLE);
        moreActionImage.setOnClickListener(this);
        AvatarView singerAvatar;
        TextView singerNameText;
        // Chorus songs use the two-singer views. A partnerUid of 0 or less shows the chorus count
        // instead of a partner. Otherwise the cached partner, if any, gives the name and becomes
        // hostUser, and the avatar loads the user.
        if (song.isChorus) {
            singerAvatar = (AvatarView) activity.findViewById(R.id.iv_icon1);
            singerNameText = (TextView) activity.findViewById(R.id.tv_name1);
            avatarView2 = (AvatarView) activity.findViewById(R.id.iv_icon2);
            nameText2 = (TextView) activity.findViewById(R.id.tv_name2);
            int partnerUid = song.partnerUid;
            if (partnerUid <= 0) {
                nameText2.setText(activity.getString(R.string.chorus_much_times, Integer.valueOf(song.chorusNumber)));
            } else {
                UserInfo partner = userInfoManager.getUserInfo(partnerUid);
                if (partner != null) {
                    nameText2.setText(partner.getNickname());
                    hostUser = partner;
                }
                avatarView2.loadUser(song.partnerUid);
            }
        } else {
            singerAvatar = (AvatarView) activity.findViewById(R.id.player_avatarview);
            singerNameText = (TextView) activity.findViewById(R.id.work_play_info_name);
        }
        singerNameText.setText(song.nick);
        singerAvatar.setUid(song.uid);
        singerAvatar.setName(song.nick);
        praiseCountText = (TextView) activity.findViewById(R.id.work_play_info_praise);
        praiseCountText.setText(String.valueOf(song.praiseCount));
        heardCountText = (TextView) activity.findViewById(R.id.work_play_info_heard);
        TextView heardCountText2 = (TextView) activity.findViewById(R.id.work_play_info_heard2);
        heardCountText.setText(String.valueOf(song.listenCount));
        heardCountText2.setText(String.valueOf(song.listenCount));
        commentButton = activity.findViewById(R.id.work_play_comment);
        commentButton.setOnClickListener(this);
        commentCountText = (TextView) activity.findViewById(R.id.work_info_comm);
        commentCountText2 = (TextView) activity.findViewById(R.id.work_info_comm2);
        praiseText = (TextView) activity.findViewById(R.id.work_play_praise_tv);
        activity.findViewById(R.id.work_play_praise).setOnClickListener(this);
        Resources resources = context.getResources();
        praiseText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.nact_icn_praise), null, null);
        praiseText.setEnabled(true);
        praiseText.setText(R.string.praise);
        morePraiseText = (TextView) activity.findViewById(R.id.tv_more_praise);
        morePraiseText.setOnClickListener(this);
        // The follow button is looked up only once and kept across later init calls.
        if (focusButton == null) {
            focusButton = (TextView) activity.findViewById(R.id.work_play_info_focus);
        }
        focusButton.setOnClickListener(this);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // The divider and scroll listener are added only when the RecyclerView instance changes,
        // so calling init again on the same list does not stack them. The layout manager and
        // adapter are replaced on every call.
        boolean newList = list != commentList;
        commentList = list;
        commentList.setLayoutManager(new LinearLayoutManagerEx(context));
        if (newList) {
            commentList.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider_line_comment));
        }
        commentList.setNestedScrollingEnabled(true);
        commentAdapter = new CommentAdapter(context);
        commentAdapter.setTextHelper(new EmojiTextHelper(0));
        commentAdapter.setItemListener(this);
        // The "loading more" footer stays until onCommentsLoaded or removeLoadMoreFooter finds a
        // short or empty page.
        View footerView = View.inflate(context, R.layout.simple_nomore_foot, null);
        ((TextView) footerView.findViewById(R.id.text)).setText(R.string.loading_more);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        commentAdapter.setFooterView(footerView);
        commentList.setAdapter(commentAdapter);
        if (newList) {
            commentList.addOnScrollListener(new CommentScrollListener(this));
        }
        backgroundImage = (ImageView) activity.findViewById(R.id.singer_bg);
        photoImage = (ImageView) activity.findViewById(R.id.photo_item);
        praisePeopleLayout = (MaxLinearLayout) activity.findViewById(R.id.work_play_info_praise_peoples);
        emptyTipsLayout = activity.findViewById(R.id.tips_layout);
        backgroundImage.setBackgroundResource(R.drawable.def_play_img);
        // Video songs hide the photo slideshow. bindUserInfo also returns before starting it for
        // videos.
        if (song.isVideo) {
            backgroundImage.setVisibility(View.GONE);
            photoImage.setVisibility(View.GONE);
        } else {
            backgroundImage.setVisibility(View.VISIBLE);
            photoImage.setVisibility(View.VISIBLE);
        }
        View bottomLayout = activity.findViewById(R.id.work_bottom_layout);
        // Songs whose mp3Path is not an http URL hide the bottom bar. A null path would throw
        // here.
        if (!song.mp3Path.startsWith("http")) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        TextView tipsInfoText = (TextView) emptyTipsLayout.findViewById(R.id.tips_info_tv);
        tipsInfoText.setText("");
        tipsInfoText.setCompoundDrawablesWithIntrinsicBounds(null,
                activity.getResources().getDrawable(R.drawable.tip_no_comment_pic), null, null);
        ((TextView) emptyTipsLayout.findViewById(R.id.tips_action_tv)).setVisibility(View.GONE);
        activity.findViewById(R.id.work_play_share).setOnClickListener(this);
        descText = (TextView) activity.findViewById(R.id.work_play_info_des);
        descText.setText(song.desc);
        publishTimeText = (TextView) activity.findViewById(R.id.work_play_info_publishtime);
        String publishTime = TimeFormatter.formatTimeSeconds(song.publishTime);
        publishTimeText.setText(publishTime);
        deviceText = (TextView) activity.findViewById(R.id.work_play_info_device);
        deviceText.setText(song.getDeviceName());
        levelIcon.setVisibility(View.GONE);
        focusButton.setVisibility(View.GONE);
        avatarView1 = singerAvatar;
        // Only cached singer info is bound now. Otherwise onUserInfoUpdated calls bindUserInfo
        // when the data arrives.
        UserInfo singerInfo = userInfoManager.getUserInfo(song.uid, 300);
        if (singerInfo != null) {
            bindUserInfo(singerInfo);
        }
        if (commentAdapter != null) {
            commentAdapter.clearItems();
        }
        loadTrackList();
        AppLog.debug(TAG, "songID:" + song.id);
        // Requests use page size 20, which matches the size < 20 test in onCommentsLoaded that
        // detects the last page.
        songManager.listComments(song.id, 20, commentPage);
        songManager.requestPraiseStatus(song.id);
        songManager.requestPraisePeople(song.id, 0, 10);
        songManager.collectStatus(song.id);
        songManager.requestJudgeInfo(song.id);
        songManager.checkJudgeUser(song.uid);
        praisePeopleLayout.removeAllViews();
        setCommentCount(0);
        // The cached gift list is drawn at once with fromCache true, then the network request
        // replaces it.
        String cachedGiftData = cacheStore.getValue(appendSongId("GiftGivingPeopleList"));
        if (!TextUtils.isEmpty(cachedGiftData)) {
            handleCacheResult("tool._getSongGainData", cachedGiftData, true);
        }
        songManager.getSongGainData(song.id, 1, pageSize);
    }

    /**
     * Exactly three judges picks the "successful" string. Any other count uses the in-progress
     * one. The count is formatted into either.
     */
    private String formatJudgeHint(int count) {
        return String.format(count == 3 ? context.getString(R.string.judge_info_recomment_to_successful)
                : context.getString(R.string.judge_info_recommenting), Integer.valueOf(count));
    }

    /**
     * Returns when the presenter has been released. Each avatar is 30 dp square with a 15 dp right
     * margin, and setChildSize gives MaxLinearLayout that slot size. With append false the avatar
     * goes to index 0, in front of the existing ones.
     */
    private void addAvatarToPraise(int uid, boolean append) {
        Activity activity = this.context;
        if (activity == null) {
            return;
        }
        AvatarView avatarView = new AvatarView(activity);
        avatarView.setUid(uid);
        avatarView.setImageResource(R.drawable.default_avatar);
        avatarView.loadUser(uid);
        int size = CommonUtils.dp2px(this.context, 30.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        int margin = params.rightMargin = CommonUtils.dp2px(this.context, 15.0F);
        praisePeopleLayout.setChildSize(size, margin);
        praisePeopleLayout.requestLayout();
        if (append) {
            praisePeopleLayout.addView(avatarView, params);
        } else {
            praisePeopleLayout.addView(avatarView, 0, params);
        }
    }

    /**
     * Never goes below 0, and an unknown count of -1 stays -1.
     */
    public void decreaseRemainingNum() {
        int num = remainingNum;
        if (num > 0) {
            num--;
            remainingNum = num;
        }
    }

    /**
     * For example, with total 45: page 0 brings 20, which are added, and commentPage becomes 1.
     * Page 1 brings 20 and commentPage becomes 2. Page 2 brings 5, which is under 20, so the
     * footer goes. An empty first page with an empty adapter shows the empty tips and hides the
     * list. loadingComments is cleared on each path.
     */
    private void onCommentsLoaded(List<CommentInfo> list, int total) {
        setCommentCount(total);
        int size = list.size();
        if (commentAdapter.getDataCount() == 0 && size == 0) {
            emptyTipsLayout.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.GONE);
            loadingComments = false;
            removeLoadMoreFooter();
            return;
        }
        if (size > 0) {
            emptyTipsLayout.setVisibility(View.GONE);
            commentList.setVisibility(View.VISIBLE);
            commentAdapter.appendItems(list);
            commentAdapter.setTotalCount(total);
            commentPage++;
        }
        if (size < 20) {
            removeLoadMoreFooter();
        }
        loadingComments = false;
    }

    /**
     * A result of 1 marks the check passed and opens the dialog in recommend mode. Anything else
     * only records the failed check.
     */
    public void onRecommendCheckResult(int result) {
        if (result == 1) {
            checkStatus = 1;
            showRecommendDialog(true);
        } else {
            checkStatus = 2;
        }
    }

    /**
     * Handles errors per command. For the red packet, code 5 zeroes the count so isRedWalletEmpty
     * becomes true, and the view's loading state is reset. A failed comment page clears
     * loadingComments so the page can be requested again. A failed follow re-enables the buttons.
     */
    private void handleError(String cmd, HttpError error) {
        AppLog.error("Chat", "Error : " + cmd + "  " + error.getMessage());
        if (cmd.equals("redpacket.openRedpacket")) {
            if (error.getCode() == 5) {
                song.redWalletCount = 0;
            }
            redWalletView.reset();
            ErrorMessages.showError(error.getCode());
        } else if (cmd.equals("comment.delSongComment")) {
            ErrorMessages.showError(error.getCode());
        } else if (cmd.equals("coin.shareAddCoin")) {
            handleShareCoinResult(false, error, false);
        } else if (cmd.equals("song.changSongShow")) {
            ToastUtil.show(R.string.change_authority_failed);
            DialogFragment dialog = loadingDialog;
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
                loadingDialog = null;
            }
        } else if (cmd.equals("comment.listComment")) {
            loadingComments = false;
        } else if (cmd.equals("comment._checkComment")) {
            ErrorMessages.showError(error.getCode());
        } else if (cmd.equals("user.addFocus")) {
            enableFocusButtons();
        }
    }

    /**
     * Adds the logged-in uid and the song id, so each account keeps its own red packet countdown
     * per song.
     */
    private String appendUserAndSongId(String key) {
        return key + "_" + AppConfig.getInstance().tokenInfo.uid + "_" + song.id;
    }

    /**
     * Nothing happens while paused, while a fade runs or without a list. An index past a shrunken
     * list is set to the last photo. For example, with 3 cached photos and index 0, photo 0 goes
     * in front and fades while photo 1 loads behind, and the index becomes 1. If the current photo
     * is not on disk, only its load starts and nothing is shown.
     */
    synchronized void playPhotos(ArrayList<PhotoInfo> list) {
        if (!paused && (fadeAnimator == null || !fadeAnimator.isRunning()) && list != null) {
            int size = list.size();
            if (size == 0) {
                currentPhotoIndex = 0;
                return;
            }
            if (currentPhotoIndex >= size) {
                currentPhotoIndex = size - 1;
            }
            ImageLoader loader = ImageLoader.getInstance();
            String currentUrl = list.get(currentPhotoIndex).path;
            if (!loadImageIfNeeded(loader, currentUrl, loader.getDiskCache().get(list.get(currentPhotoIndex).path))) {
                Animator animator = createFadeAnimator();
                loader.displayImage(currentUrl, photoImage);
                animator.start();
                // Moves to the next photo, going back to 0 after the last one.
                if (currentPhotoIndex < list.size() - 1) {
                    currentPhotoIndex++;
                } else {
                    currentPhotoIndex = 0;
                }
                File nextFile = loader.getDiskCache().get(list.get(currentPhotoIndex).path);
                String nextUrl = list.get(currentPhotoIndex).path;
                // If the next photo is on disk it goes behind the fading one. If not, the current
                // photo goes behind so the fade shows no blank, and the photo after the next
                // starts loading, wrapping to 0 at the end.
                if (!loadImageIfNeeded(loader, nextUrl, nextFile)) {
                    loader.displayImage(nextUrl, backgroundImage);
                } else {
                    loader.displayImage(currentUrl, backgroundImage);
                    // 预加载下一张照片
                    int following = currentPhotoIndex + 1;
                    String followingUrl = list.get(following < list.size() ? following : 0).path;
                    File followingFile = loader.getDiskCache().get(followingUrl);
                    if (followingFile == null || !followingFile.exists()) {
                        loadImageIfNeeded(loader, followingUrl, followingFile);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the URL is already listed as loading or a load has just started, and false
     * only when the file is already on disk and can be shown now. A null file counts as not
     * cached.
     */
    private boolean loadImageIfNeeded(ImageLoader loader, String url, File file) {
        if (loadingUrls.containsKey(url)) {
            return true;
        }
        if (file != null && file.exists()) {
            return false;
        }
        loader.loadImage(url, new PhotoLoadingListener(this));
        return true;
    }

    /**
     * Makes the button visible, then styles it as private chat (red) when followed or as follow
     * (blue) otherwise.
     */
    protected void setFocusButtonState(boolean isFollowed, TextView view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        Resources resources = AppApplication.getInstance().getResources();
        if (isFollowed) {
            view.setBackgroundResource(R.drawable.choose_song_button_red_bg);
            view.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.private_chat_red_icon), null, null, null);
            view.setText(R.string.private_chat);
            view.setTextColor(resources.getColor(R.color.defined_red));
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.button_blue_plus_icon), null, null, null);
            view.setBackgroundResource(R.drawable.button_blue_bg);
            view.setText(R.string.attention);
            view.setTextColor(resources.getColor(R.color.defined_blue));
        }
    }

    /**
     * Stops when checkLogin(true) returns true, the same check onClick uses. A null comment means
     * a new top-level comment. Otherwise the hint names the author and the comment becomes the
     * reply target, which comes back as the tag in onSend.
     */
    private void openCommentInput(CommentInfo info) {
        if (LoginController.getInstance().checkLogin(true)) {
            return;
        }
        if (chatInputBar != null) {
            String hint = info == null ? context.getString(R.string.comment_prompt_hint)
                    : context.getString(R.string.answer_somebody, info.nickname);
            chatInputBar.setHint(hint);
            chatInputBar.setSendListener(this);
            chatInputBar.setReplyTarget(info);
            chatInputBar.showInput();
        }
    }

    /**
     * A missing "page" counts as page 0. A non-numeric value would throw NumberFormatException.
     */
    private int getPage(Map<String, String> params) {
        String page = params.get("page");
        return page == null ? 0 : Integer.parseInt(page);
    }

    /**
     * The request key is parsed back into its parameters and "cmd" picks the handler. Most results
     * are JSONObjects, but praise people arrive as a list of Integer uids. Gift data that arrives
     * while this activity is not on top is dropped.
     */
    @Override
    public void onData(String key, Object result) {
        Map<String, String> params = songManager.parseParams(key);
        if (params == null) {
            return;
        }
        String cmd = params.get("cmd");
        if (cmd != null && cmd.length() != 0) {
            if (cmd.equals("comment.listComment")) {
                handleCommentList(result, params);
            } else if (cmd.equals("praise._getPraisePeople")) {
                handlePraisePeople((ArrayList<?>) result, params);
            } else if (cmd.equals("comment.delComment")) {
                handleDeleteCommentResult((JSONObject) result);
            } else if (cmd.equals("song._getChorusMelody")) {
                EventBus.getDefault().post(new EventMessage(1048, result));
            } else if (cmd.equals("collect.status")) {
                JSONObject jsonObject = (JSONObject) result;
                if (new HttpJsonResponse(jsonObject).isSuccess()) {
                    // Reads data.status and posts the 2043 event, for example "0,true,", so other
                    // components learn the favourite state.
                    favorited = jsonObject.optJSONObject("data").optBoolean("status");
                    EventBus.getDefault().post(new EventMessage2(2043, joinArgs(Integer.valueOf(0), Boolean.valueOf(favorited))));
                }
            } else if (cmd.equals("collect.del")) {
                handleDelFavoriteResult((JSONObject) result);
            } else if (cmd.equals("collect.add")) {
                handleAddFavoriteResult((JSONObject) result);
            } else if (cmd.equals("user.addFocus")) {
                handleFocusResult((JSONObject) result);
            } else if (cmd.equals("praise.addPraise")) {
                // The song id comes from the request parameters. A missing or unparseable id gives
                // 0, and the response is ignored.
                long songId = CommonUtils.parseLong(params.get("song"), 0L);
                if (songId > 0L) {
                    handleAddPraise(songId, (JSONObject) result);
                }
            } else if (cmd.equals("judge.getInfoBySongId")) {
                handleJudgeInfo((JSONObject) result);
            } else if (cmd.equals("judge._checkJudgeUser")) {
                handleJudgeCheck((JSONObject) result);
            } else if (cmd.equals("tool._getSongGainData")) {
                if (ActivityStackManager.getInstance().getTopActivity() != context) {
                    return;
                }
                handleCacheResult(cmd, result.toString(), false);
            } else if (cmd.equals("redpacket.openRedpacket")) {
                handleCacheResult(cmd, result.toString(), false);
            } else if (cmd.equals("comment.delSongComment")) {
                handleCacheResult(cmd, result.toString(), false);
            } else if (cmd.equals("praise.myPraiseStatus")) {
                handlePraiseStatus((JSONObject) result);
            } else if (cmd.equals("coin.shareAddCoin")) {
                handleCacheResult(cmd, result.toString(), false);
            } else if (cmd.equals("comment.addComment")) {
                // The new comment is built locally from the request parameters and the user's own
                // profile, so the list needs no reload. The id comes from the response, and toUid
                // is -1 when absent. Reply fields are copied from the row at replyPosition.
                // Top-level comments (toUid of 0 or less) scroll the list to the top.
                if (result != null) {
                    emptyTipsLayout.setVisibility(View.GONE);
                    commentList.setVisibility(View.VISIBLE);
                    CommentInfo info = new CommentInfo();
                    JSONObject jsonObject = (JSONObject) result;
                    try {
                        info.id = jsonObject.getJSONObject("data").optInt("id");
                    } catch (Exception e) {}
                    info.toUid = CommonUtils.parseInt(params.get("toUid"), -1);
                    info.content = URLDecoder.decode(params.get("comment"));
                    UserInfo myInfo = userInfoManager.getMyInfo();
                    info.nickname = myInfo.getNickname();
                    info.head = myInfo.getHead();
                    info.uid = myInfo.getUid();
                    if (replyPosition >= 0) {
                        if (commentAdapter != null && replyPosition < commentAdapter.getDataCount()) {
                            info.toNick = commentAdapter.getItem(replyPosition).nickname;
                            info.toText = commentAdapter.getItem(replyPosition).content;
                            replyPosition = -1;
                        }
                    }
                    info.createAt = System.currentTimeMillis() / 1000L;
                    JSONObject taskReward = jsonObject.optJSONObject("taskReward");
                    String msg = "";
                    int bean;
                    if (taskReward != null) {
                        bean = taskReward.optInt("bean", 0);
                        msg = taskReward.optString("msg", "");
                    } else {
                        bean = 0;
                    }
                    // A task reward above 0 shows the reward message with its bean count in place
                    // of the plain success toast.
                    if (bean > 0) {
                        ToastUtil.show(String.format(context.getString(R.string.get_coin_with_task), msg, Integer.valueOf(bean)));
                    } else {
                        ToastUtil.show(R.string.comment_success, Gravity.CENTER);
                    }
                    commentAdapter.addOrMoveToTop(info);
                    if (info.toUid <= 0) {
                        commentList.scrollToPosition(0);
                    }
                    // The count label shows the adapter's total plus the new comment.
                    setCommentCount(commentAdapter.getTotalCount() + 1);
                } else {
                    ToastUtil.show(R.string.comment_failed, Gravity.CENTER);
                }
            } else if (cmd.equals("song.changSongShow")) {
                // The new showType is taken from the request parameters. A missing or bad value
                // leaves the old one. The loading dialog is dismissed on success here, and also on
                // failure in handleError.
                ToastUtil.show(R.string.change_authority_success);
                try {
                    song.showType = Integer.parseInt(params.get("showType"));
                } catch (Exception e) {}
                DialogFragment dialog = loadingDialog;
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                    loadingDialog = null;
                }
            } else if (cmd.equals("comment._checkComment")) {
                handleCommentCheck((JSONObject) result);
            }
        }
    }

    /**
     * Only a total above 0 counts. The reward or success toast shows only the first time this song
     * is praised, as AppSettings records. The count label takes the server total, the button is
     * locked as praised and the user's avatar is put first among the praisers.
     */
    private void handleAddPraise(long songId, JSONObject jsonObject) {
        if (new HttpJsonResponse(jsonObject).isSuccess()) {
            int total = jsonObject.optInt("total", -1);
            if (total > 0) {
                if (!AppSettings.getInstance().isPraisedSong(songId)) {
                    JSONObject taskReward = jsonObject.optJSONObject("taskReward");
                    String msg = "";
                    int bean;
                    if (taskReward != null) {
                        bean = taskReward.optInt("bean", 0);
                        msg = taskReward.optString("msg", "");
                    } else {
                        bean = 0;
                    }
                    if (bean > 0) {
                        ToastUtil.show(String.format(context.getString(R.string.get_coin_with_task), msg, Integer.valueOf(bean)));
                    } else {
                        ToastUtil.show(R.string.praise_success, Gravity.CENTER);
                    }
                    AppSettings.getInstance().setPraisedSong(songId, true);
                }
                praiseCountText.setText(String.valueOf(total));
                praiseText.setEnabled(false);
                Resources resources = AppApplication.getInstance().getResources();
                praiseText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.nact_icn_praised), null, null);
                praiseText.setText("+1");
                addAvatarToPraise(AppConfig.getInstance().tokenInfo.uid, false);
                AppLog.debug(TAG, "addPraiseView");
                onPraiseStateChanged(true, song.uid, true);
            }
        }
    }

    /**
     * Code 207002 is handled like success: favorited becomes true and the success toast shows. The
     * state event is posted on every path.
     */
    private void handleAddFavoriteResult(JSONObject jsonObject) {
        HttpJsonResponse response = new HttpJsonResponse(jsonObject);
        if (response.isSuccess()) {
            ToastUtil.showShort(R.string.add_favorite_success);
            favorited = true;
        } else if (response.optInt("code", -1) == 207002) {
            ToastUtil.showShort(R.string.add_favorite_success);
            favorited = true;
        } else {
            ToastUtil.showShort(R.string.add_favorite_failed);
        }
        EventBus.getDefault().post(new EventMessage2(2043, joinArgs(Integer.valueOf(0), Boolean.valueOf(favorited))));
    }

    /**
     * Page 0 clears the adapter and item cache so a reload replaces the list instead of adding to
     * it.
     */
    private void handleCommentList(Object result, Map<String, String> params) {
        if (getPage(params) == 0) {
            if (commentAdapter != null) {
                commentAdapter.clearItems();
                itemCache.evictAll();
            }
        }
        addCommentList(result);
    }

    /**
     * Page 0 clears the praiser avatars before the uids are added in order.
     */
    private void handlePraisePeople(ArrayList<?> list, Map<String, String> params) {
        int size = list.size();
        if (getPage(params) == 0) {
            praisePeopleLayout.removeAllViews();
        }
        for (int i = 0; i < size; i++) {
            addPraiseAvatar(((Integer) list.get(i)).intValue());
        }
    }

    /**
     * A response without "data" only clears loadingComments, so the page can be requested again.
     */
    private void addCommentList(Object result) {
        JSONObject data = ((JSONObject) result).optJSONObject("data");
        if (data == null) {
            loadingComments = false;
            AppLog.error(TAG, "addCommentList data is null");
            return;
        }
        AppLog.error(TAG, "addCommentList 0");
        onCommentsLoaded(CommentInfo.listFromJson(data.optJSONArray("list")), data.optInt("total"));
    }

    /**
     * Judge check failures go to their own handler, which shows an error only if the user was
     * waiting for it.
     */
    @Override
    public void onError(String key, HttpError error) {
        Map<String, String> params = songManager.parseParams(key);
        if (params == null) {
            return;
        }
        String cmd = params.get("cmd");
        if (cmd != null && cmd.length() != 0) {
            if (cmd.equals("judge._checkJudgeUser")) {
                handleJudgeCheckError(error);
            } else {
                handleError(cmd, error);
            }
        }
    }

    /**
     * Request code 17 brings back an edited SongSummary. It replaces song and updates the title
     * and description. Any other code goes to the share dialog if one was opened.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 17) {
            ShareDialogFragment dialog = shareDialog;
            if (dialog != null) {
                dialog.onActivityResult(requestCode, resultCode, data);
            }
        } else if (data != null) {
            SongSummary songInfo = (SongSummary) data.getParcelableExtra("songInfo");
            if (songInfo != null) {
                descText.setText(songInfo.desc);
                ((TextView) context.findViewById(R.id.work_title_tv)).setText(songInfo.name);
                song = songInfo;
            }
        }
    }

    /**
     * An update for the chorus partner refreshes the second avatar and name and becomes hostUser.
     * An update for the singer rebinds the singer area through bindUserInfo.
     */
    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo, boolean fromCache) {
        if (song != null && uid > 0) {

            if (uid == song.partnerUid && userInfo != null && avatarView2 != null) {
                hostUser = userInfo;
                ImageLoader.getInstance().displayImage(userInfo.getHead(),
                                avatarView2,
                                AppApplication.getInstance().getDefaultDisplayOptions());
                avatarView2.setName(userInfo.getNickname());
                avatarView2.setUid(userInfo.getUid());
                nameText2.setText(userInfo.getNickname());
            }

            if (uid == song.uid) {
                bindUserInfo(userInfo);
            }
        }
    }

    /**
     * Sets followed and the follow button from isFan, and hides the button on the user's own song.
     * A level of 0 or more shows its icon, and a popularity level above 0 shows the rank icon. For
     * audio songs a non-empty photo wall restarts the slideshow at index 0.
     */
    protected void bindUserInfo(UserInfo userInfo) {
        if (context == null || userInfo == null)
            return;

        ImageLoader.getInstance().displayImage(userInfo.getHead(),
                        avatarView1,
                        AppApplication.getInstance().getDefaultDisplayOptions());

        if (userInfo.isFan()) {
            followed = true;
        } else {
            followed = false;
        }
        setFocusButtonState(userInfo.isFan(), focusButton);
        if (userInfo.getUid() == userInfoManager.getMyUidValue()) {
            focusButton.setVisibility(View.GONE);
        }
        int level = userInfo.level;
        if (level >= 0) {
            int resId = ResourceUtils.getLevelDrawableId(level, context);
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setImageResource(resId);
        } else {
            levelIcon.setVisibility(View.GONE);
        }

        PopularityInfo popularityInfo = userInfo.popularityInfo;
        if (popularityInfo != null && popularityInfo.level > 0) {
            int resId = RankDrawableCache.getInstance().getSmallDrawable(userInfo.popularityInfo.level);
            if (resId > 0) {
                popularityIcon.setImageResource(resId);
            }
            popularityIcon.setVisibility(View.VISIBLE);
        } else {
            popularityIcon.setVisibility(View.GONE);
        }

        if (song.isVideo) {
            return;
        }

        ArrayList<PhotoInfo> photoList = userInfo.photoWall;
        currentPhotoIndex = 0;
        if (photoList != null && photoList.size() > 0) {
            this.photoList = photoList;
            playPhotos(photoList);
        }

    }

    /**
     * Each argument is followed by a comma, so (0, true) gives "0,true,". No arguments or null
     * gives null.
     */
    public String joinArgs(Object... args) {
        if (args != null && args.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (Object arg : args) {
                builder.append(arg);
                builder.append(",");
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Sends the song id and a fixed report text through ExceptionLogUtil under "songFeedback". A
     * JSON error is printed and nothing is sent.
     */
    final void reportSong() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", song.id);
            jsonObject.put("text", context.getResources().getString(R.string.report_content));
            ExceptionLogUtil.uploadExceptionLog("songFeedback", jsonObject.toString(), new ReportResultCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The slot's first child is the AvatarView and its second is the label. The slot index is
     * copied onto the avatar under the R.id.ll_avatar1 key for AvatarClickListener. sex 1 picks
     * the male label and any other value the female one.
     */
    private void bindJudgeView(JudgeInfo judgeInfo, LinearLayout judgeLayout) {
        AvatarView avatarView = (AvatarView) judgeLayout.getChildAt(0);
        avatarView.setUid(judgeInfo.judgeUid);
        avatarView.setTag(R.id.ll_avatar1, judgeLayout.getTag());
        avatarView.setOnClickListener(new AvatarClickListener(SongDetailPresenter.this));
        avatarView.setImageResource(R.drawable.default_avatar);
        avatarView.loadUser(judgeInfo.judgeUid);
        TextView textView = (TextView) judgeLayout.getChildAt(1);
        if (judgeInfo.sex == 1) {
            textView.setText(R.string.judge_man_recomment);
        } else {
            textView.setText(R.string.judge_woman_recomment);
        }
    }

    /**
     * The mode is saved in AppSettings even when no engine exists, and sent to the engine when
     * there is one.
     */
    public void setPlaybackMode(Playlist.PlaylistPlaybackMode mode) {
        PlayerEngine engine = AppApplication.getInstance().getAccountModel().getPlayerEngine();
        AppSettings.getInstance().setPlayMode(mode);
        if (engine != null) {
            engine.setPlaybackMode(mode);
        }
    }

    private void handleJudgeCheckError(HttpError error) {
        if (pendingCheck) {
            ErrorMessages.showError(error.getCode());
        }
        pendingCheck = false;
    }

    /**
     * Mode 2 opens when the user may recommend, mode 1 otherwise. objCheck comes from the last
     * judge check.
     */
    private void showRecommendDialog(boolean canRecommend) {
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        if (fragmentManager == null)
            return;
        RecommendDialog recommendDialog;
        if (canRecommend) {
            recommendDialog = RecommendDialog.newInstance(2, song.id, song.uid, objCheck);
            fragmentManager.beginTransaction().add(recommendDialog, null).commitAllowingStateLoss();
        } else {
            recommendDialog = RecommendDialog.newInstance(1, song.id, song.uid, objCheck);
            fragmentManager.beginTransaction().add(recommendDialog, null).commitAllowingStateLoss();
        }
    }

    /**
     * Shared by cached and live data. Gift data is stored in the cache only when live, sorted,
     * shown, and the more arrow appears once it fills every slot. Red packet results are held back
     * so loading shows for at least RED_WALLET_OPEN_DELAY_MILLIS: a reply after 500 ms runs
     * CoinFetchTask 1500 ms later, one after 3 s runs at once.
     */
    private void handleCacheResult(String cmd,
                                   final String result, boolean fromCache) {
        AppLog.error("Chat", "Cmd :  " + cmd + "  Result : " + result + "  FromCache: " + fromCache);
        if (cmd.equals("tool._getSongGainData")) {
            final Response response = new Response(result);
            if (response.isSuccess()) {
                GiftPeopleDataInfo parsed = GsonHelper.fromJson(result, GiftPeopleDataInfo.class);
                if (parsed != null && parsed.data != null) {
                    giftPeopleData = parsed;
                    if (!fromCache) {
                        cacheStore.putValue(appendSongId("GiftGivingPeopleList"), result);
                    }
                } else {
                    return;
                }
                List<GiftPeopleInfo> list = giftPeopleData.data.list;
                int size = list == null ? 0 : list.size();
                if (list != null && size > 0) {
                    Collections.sort(list);
                    giftGivingPeoples.setDataSource(false, list, giftPeopleAdapter);
                    giftTotalText.setText(CommonUtils.formatCount(giftPeopleData.data.total));
                    giftGivingLayout.setVisibility(View.VISIBLE);

                    if (size >= giftChildCount) {
                        moreArrowText.setVisibility(View.VISIBLE);
                        moreArrowText.setOnClickListener(this);
                    }
                } else {
                    giftGivingLayout.setVisibility(View.GONE);
                }
            }
        } else if (cmd.equals("redpacket.openRedpacket")) {
            long diff = System.currentTimeMillis() - redWalletRequestTime;
            // new Handler() binds to the calling thread's Looper, so this branch needs a thread
            // with a Looper, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new CoinFetchTask(SongDetailPresenter.this, result), diff < RED_WALLET_OPEN_DELAY_MILLIS ? RED_WALLET_OPEN_DELAY_MILLIS - diff : 0);
        } else if (cmd.equals("comment.delSongComment")) {
            // Removes the comment whose id the server returns. An id not found in the adapter
            // leaves the list as it is.
            final Response response = new Response(result);
            if (response.isSuccess()) {
                JSONObject result1 = response.getData();
                if (result1 != null && !result1.isNull("id")) {
                    long position = result1.optLong("id", -1);
                    if (position >= 0) {
                        int realPosition = commentAdapter.findPositionById(position);
                        if (realPosition >= 0) {
                            commentAdapter.removeAt(realPosition);
                        }
                    }
                }
            } else {
                ErrorMessages.showError(response.code);
            }
        } else if (cmd.equals("coin.shareAddCoin")) {
            // Share reward responses take the success path of handleShareCoinResult. Errors take
            // its failure path from handleError.
            handleShareCoinResult(true, result, false);
        }
    }

    /**
     * Updates the gift list locally without waiting for the server. For example, total 100 with
     * the user's own 20, after sending 30, becomes total 130 and own 50. Without an own entry one
     * is added, and without any data a full structure is built from the song. Other songs and
     * negative costs are ignored. The result is cached and drawn with fromCache true.
     */
    public void onGiftSent(long songId, int cost) {
        if (songId == song.id && cost >= 0) {
            GiftPeopleDataInfo info = giftPeopleData;
            if (info != null) {
                GiftPeopleDataInfo.GiftPeopleDataInfo_ data = info.data;
                data.total += cost;
                List<GiftPeopleInfo> list = data.list;
                if (list == null) {
                    list = new ArrayList<>();
                }
                int size = list.size();
                int index = -1;
                for (int i = 0; i < size; i++) {
                    if (list.get(i).uid == AppConfig.getInstance().tokenInfo.uid) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    GiftPeopleInfo people = list.get(index);
                    people.cost += cost;
                    list.set(index, people);
                } else {
                    GiftPeopleInfo people = new GiftPeopleInfo();
                    people.cost = cost;
                    UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
                    if (myInfo != null) {
                        people.uid = myInfo.getUid();
                        people.name = myInfo.getNickname();
                    }
                    list.add(people);
                }
                giftPeopleData.data.list = list;
            } else {
                giftPeopleData = new GiftPeopleDataInfo();
                giftPeopleData.code = 0;
                GiftPeopleDataInfo.GiftPeopleDataInfo_ data = new GiftPeopleDataInfo.GiftPeopleDataInfo_();
                data.total += cost;
                data.list = new ArrayList<>();
                GiftPeopleInfo people = new GiftPeopleInfo();
                people.cost = cost;
                UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
                if (myInfo != null) {
                    people.uid = myInfo.getUid();
                    people.name = myInfo.getNickname();
                }
                data.list.add(people);
                GiftPeopleDataInfo.GiftPeopleDataInfo_.SongInfo_ songInfo = new GiftPeopleDataInfo.GiftPeopleDataInfo_.SongInfo_();
                songInfo.id = song.id;
                songInfo.name = song.name;
                data.song = songInfo;
                GiftPeopleDataInfo.GiftPeopleDataInfo_.SingerInfo_ singerInfo = new GiftPeopleDataInfo.GiftPeopleDataInfo_.SingerInfo_();
                singerInfo.id = song.uid;
                singerInfo.name = song.nick;
                data.singer = singerInfo;
                giftPeopleData.data = data;
            }
            Collections.sort(giftPeopleData.data.list);
            String json = GsonHelper.toJson(giftPeopleData);
            cacheStore.putValue(appendSongId("GiftGivingPeopleList"), json);
            handleCacheResult("tool._getSongGainData", json, true);
        }
    }

    /**
     * A song with no packet does nothing. A zero count disables the button. Otherwise a stored
     * countdown start means the user recently opened it, so the button is disabled with a wait
     * toast. With no start, the request time is noted, loading is shown and the open request is
     * sent.
     */
    public void openRedWallet(View view) {
        if (isRedWalletEnabled()) {
            if (isRedWalletEmpty()) {
                view.setEnabled(false);
                ToastUtil.showShort(R.string.red_wallet_count_is_zero);
            } else {
                if (LoginController.getInstance().checkLogin(true)) {
                    return;
                }
                boolean empty = TextUtils.isEmpty(CacheStore.get(context).getValue(appendUserAndSongId("count_time_red_wallet")));
                view.setEnabled(empty);
                if (empty) {
                    redWalletRequestTime = System.currentTimeMillis();
                    redWalletView.showLoading();
                    songManager.openRedPacket(song.id);
                } else {
                    ToastUtil.showShort(R.string.red_wallet_get_wating);
                }
            }
        }
    }

    /**
     * Throws after release, because context is null then.
     */
    public String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * On success a valid response shows a reward toast with a fixed 3. On failure an HttpError
     * shows its message, except code 213003, which stays silent.
     */
    private void handleShareCoinResult(boolean success, Object result, boolean fromCache) {
        if (success) {
            String text;
            if (result == null) {
                text = null;
            } else {
                text = result.toString();
            }
            if (!TextUtils.isEmpty(text) && new Response(text).isSuccess()) {
                ToastUtil.show(String.format(AppApplication.getInstance().getString(R.string.get_coin_with_task),
                        AppApplication.getInstance().getString(R.string.share_success), Integer.valueOf(3)));
            }
        } else if (result != null && result instanceof HttpError) {
            int code = ((HttpError) result).getCode();
            if (code != 213003) {
                ErrorMessages.showError(code);
            }
        }
    }

    /**
     * Returns false without sending for empty text or no network. A reply copies the target
     * comment's uid and id, which go to addComment as the reply ids, and the reply target is
     * cleared. The comment source comes from the play controller, or 0 without one.
     */
    @Override
    public boolean onSend(Object tag, String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShort(R.string.input_empty);
            return false;
        }
        if (!NetworkChecker.isNetworkAvailable(context)) {
            ToastUtil.showShort(R.string.network_unavailable);
            return false;
        }
        NewUserStats.trackEventWithLabel("歌曲详细页面相关", "評論");
        CommentInfo info = new CommentInfo();
        if (tag instanceof CommentInfo) {
            CommentInfo replyTo = (CommentInfo) tag;
            info.uid = replyTo.uid;
            info.id = replyTo.id;
            chatInputBar.setReplyTarget(null);
        }
        info.content = text;
        PlayController controller = playController;
        int commentSource = controller == null ? 0 : controller.getCommentSource();
        ApiClient.getInstance().addComment(info.content, song.id, commentSource, info.uid, info.id);
        return true;
    }

    /**
     * Gifts the user sent are skipped unless includeSelf is set. The icon's local path is the MD5
     * of its URL plus the URL's extension, defaulting to ".png". With the icon on disk, big gifts
     * (isBig 1) are queued for animation. Without it, a download starts and the arguments are kept
     * so onComplete can replay this call. Parse errors are printed.
     */
    public void handleGiftMessage(int index, boolean includeSelf, KtvMessage message) {
        String content = message.content;
        if (!TextUtils.isEmpty(content)) {
            try {
                KtvGiftInfo info = GsonHelper.fromJson(content, KtvGiftInfo.class);
                if (!includeSelf && message.uid == AppConfig.getInstance().tokenInfo.uid) {
                    return;
                }
                String url = "http://media.example/image/tool/" + info.icon;
                String suffix = ".png";
                if (!TextUtils.isEmpty(url) && url.lastIndexOf(".") != -1) {
                    try {
                        suffix = url.substring(url.lastIndexOf("."), url.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String path = AppPaths.getGiftImageDir() + MD5Coder.getMD5Code(url) + suffix;
                File file = new File(path);
                if (file.exists()) {
                    if (info.isBig == 1) {
                        info.icon = url;
                        handleBigAnimation(info);
                    }
                } else {
                    fileDownloader.download(url, file, this);
                    Object[] args = {index, includeSelf, message};
                    pendingDownloads.put(url, args);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gifts play in arrival order. A new one starts at once only when nothing is playing.
     */
    public void handleBigAnimation(KtvGiftInfo info) {
        bigGiftQueue.offer(info);
        AppLog.debugf(TAG, "handleBigAnimation offer %d, size %d, isShowing %s", Integer.valueOf(info.giftId),
                Integer.valueOf(bigGiftQueue.size()), Boolean.valueOf(animationPlaying));
        if (!animationPlaying) {
            showBigAnimation();
        }
    }

    /**
     * Replays the stored gift call once its icon is on disk, so the call now takes the animation
     * branch.
     */
    @Override
    public void onComplete(String url, String path) {
        if (pendingDownloads != null && pendingDownloads.size() > 0 && pendingDownloads.containsKey(url)) {
            Object[] args = Collections.synchronizedMap(pendingDownloads).remove(url);
            handleGiftMessage(((Integer) args[0]).intValue(), ((Boolean) args[1]).booleanValue(), (KtvMessage) args[2]);
        }
    }

    /**
     * Drops the pending entry for a failed download, so that gift is never shown.
     */
    @Override
    public void onError(String url, int code, String msg, Exception e) {
        AppLog.error("大动画", "获取图片：" + code);
        e.printStackTrace();
        if (pendingDownloads != null && pendingDownloads.size() > 0 && pendingDownloads.containsKey(url)) {
            Collections.synchronizedMap(pendingDownloads).remove(url);
        }
    }

    /**
     * Empty hook called after a follow of the singer succeeds. Subclasses can override it.
     */
    protected void bindUserInfoFocus(int uid, boolean followed) {}

    @Override
    public void onProgress(String url, long current, long total) {}

    /**
     * Empty hook called with the praise state after praise responses. Subclasses can override it.
     */
    protected void onPraiseStateChanged(boolean praised, int uid, boolean status) {}

    @Override
    public void onClick(View v) {
        // No song or a true checkLogin(true) stops every button before the switch.
        if (song == null) {
            return;
        }
        if (LoginController.getInstance().checkLogin(true)) {
            return;
        }
        switch (v.getId()) {
            case R.id.work_play_praise:
            case R.id.work_play_praise2:
                NewUserStats.trackEventWithLabel("歌曲详细页面相关", "點讚");
                // The praise button grows to 1.3 times its size over 300 ms, then shrinks back
                // over 300 ms, while the praise request is sent.
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator scaleX1 = ObjectAnimator.ofPropertyValuesHolder(v, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", new float[]{1f, 1.3f}), PropertyValuesHolder.ofFloat("scaleY", new float[]{1f, 1.3f})});
                scaleX1.setDuration(300L);
                ObjectAnimator scaleX2 = ObjectAnimator.ofPropertyValuesHolder(v, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", new float[]{1.3f, 1f}), PropertyValuesHolder.ofFloat("scaleY", new float[]{1.3f, 1f})});
                scaleX2.setDuration(300L);
                animatorSet.play(scaleX1).before(scaleX2);
                animatorSet.start();
                songManager.addPraise(song.id);
                break;
            case R.id.play_info_focus1:
            case R.id.work_play_info_focus:
            case R.id.ktv_live_focus_tv:
                if (followed) {
                    Navigator.openChat(song.uid, song.nick);
                    AnalyticsTracker.getInstance().sendEventWithLabel("用戶社交", "打開私聊", String.valueOf(song.id));
                } else {
                    // Disabled to stop duplicate follow requests. It is enabled again once the
                    // follow request finishes.
                    v.setEnabled(false);
                    songManager.addFocus(song.uid);
                    AnalyticsTracker.getInstance().sendEventWithLabel("用戶社交", "添加關注", String.valueOf(song.id));
                    NewUserStats.trackEventWithLabel("歌曲详细页面相关", "關注");
                }
                break;
            case R.id.play_info_focus2:
                // The second follow button acts on the chorus partner and does nothing until
                // hostUser is known.
                if (hostUser == null)
                    break;
                if (hostUser.isFan()) {
                    Navigator.openChat(hostUser.getUid(), hostUser.getNickname());
                    AnalyticsTracker.getInstance().sendEventWithLabel("用戶社交", "打開私聊", String.valueOf(song.id));
                } else {
                    v.setEnabled(false);
                    songManager.addFocus(hostUser.getUid());
                    AnalyticsTracker.getInstance().sendEventWithLabel("用戶社交", "添加關注", String.valueOf(song.id));
                    NewUserStats.trackEventWithLabel("歌曲详细页面相关", "關注");
                }
                break;

            case R.id.more_action_iv:
                showMoreActionDialog();
                break;

            // Gift sending needs a network and passes the login check again before the gift dialog
            // opens.
            case R.id.work_play_share:
            case R.id.work_play_share2:
                if (!NetworkChecker.isNetworkAvailable(v.getContext()))
                    break;
                if (LoginController.getInstance().checkLogin(true))
                    break;
                GiftGivingDialog.newInstance(0, String.valueOf(song.id)).show(((FragmentActivity) context).getSupportFragmentManager(), null);
                break;

            case R.id.work_play_info_level:
                Navigator.openLevelWebView();
                return;
            case R.id.work_play_comment:
            case R.id.work_play_comment2:
                // replyPosition is cleared so the comment is sent as a top-level comment, not a
                // reply to an older one.
                replyPosition = -1;
                openCommentInput((CommentInfo) null);
                break;
            case R.id.tv_content:
                // Opens the profile of the judge whose text is shown, if judgeIndex is within the
                // list.
                if (judgeInfos != null && judgeIndex != -1 && judgeIndex < judgeInfos.size()) {
                    JudgeInfo info = judgeInfos.get(judgeIndex);
                    if (info != null) {
                        Navigator.openUserInfo(info.judgeUid, null);
                    }
                }
                break;
            case R.id.tv_more_arrow:
                // Opens the full gift-giver list with the loaded data and page size, using request
                // code 1.
                if (giftPeopleData != null) {
                    Intent intent = new Intent(v.getContext(), GiftGivingListActivity.class);
                    intent.putExtra("data", giftPeopleData.data);
                    intent.putExtra("songId", song.id);
                    intent.putExtra("original", song.originalArtist);
                    intent.putExtra("data_count", pageSize);
                    ActivityStackManager.startTopActivityForResult(intent, 1);
                }
                break;
        }
    }

    /**
     * Gives the slot view id for judgeIndex, with the same mapping as getJudgeLayout.
     * showJudgeInfo aligns the bubble arrow to it.
     */
    private int getJudgeAvatarId() {
        int avatarId;
        if (judgeIndex == 0) {
            avatarId = R.id.ll_avatar1;
        } else if (judgeIndex == 1) {
            avatarId = R.id.ll_avatar2;
        } else {
            avatarId = R.id.ll_avatar3;
        }
        return avatarId;
    }

}
