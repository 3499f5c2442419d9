/*
 * Shows one sung work full screen and plays it. The song comes from the launching intent, from a
 * fetch by song id, or from the playlist's current track. It drives a SongPlayer and hands
 * comments, gifts, chat and work actions to a WorkInfoController. Event-bus handlers receive async
 * results (the fetched song, song changes, download and upload ends, gifts) on the main thread and
 * send them to the controller or the views. One Handler runs the once-a-second barrage loop plus
 * the delayed action dispatch and keyboard hide. The collapsing app bar and the tap-to-toggle
 * play-state overlay both change the title bar's alpha, coordinated through isTitleCollapsed and
 * isAnimating.
 */
package com.fenvovan.song;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import anim.ViewAnimUtil;

import com.fenvovan.api.AccountApi;

import chat.ChatMessage;

import com.base.okhttp.BaseRequest;
import com.base.util.GSONUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.activity.NoSongPlayActivity;
import com.fenvovan.component.AvatarLayout;
import com.fenvovan.component.BarrageView;
import com.fenvovan.ktv.beans.gson.KtvGiftInfo;
import com.fenvovan.model.CommentInfo;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongRecord;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.GiftInfo;
import com.fenvovan.player.AudioPlayer;
import com.fenvovan.util.StrokeTextView;

import config.AppConfig;
import com.fenvovan.util.UserSessionManager;

import dialog.PlayerSettingsDialog;
import com.fenvovan.dialog.AlertLoadingDialog;

import com.fenvovan.event.MessageEvent;
import com.fenvovan.event.UserUpdateEvent;

import helper.ActivityStarter;
import com.fenvovan.util.UserManager;

import com.utils.Logger;

import media.PlayerConstants;
import media.PlaylistPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import playback.SongPlayer;

import statusbar.StatusBarController;
import com.fenvovan.util.StatusBarUtil;

import tile.TileIconUtil;

import com.fenvovan.util.DensityUtils;
import util.IntentUtil;
import com.fenvovan.util.Navigator;
import util.ResourceUtil;
import com.fenvovan.util.ToastUtils;
import util.WindowUtil;

import work.WorkInfoController;

import java.util.List;

/**
 * Receives its own view clicks, app-bar scroll offsets and the settings dialog callback. Views are
 * looked up in initContent, and all later handlers assume those lookups have run.
 */
public class SongPlayActivity extends BaseActivity implements View.OnClickListener, AppBarLayout
        .OnOffsetChangedListener, PlayerSettingsDialog.Callback {
    private static final String TAG = SongPlayActivity.class.getSimpleName();

    private AppBarLayout appBarLayout;
    private View playerLayout;
    private BarrageView barrageView;
    private TextView titleText;
    private View topLayout;
    private View titleLayout;
    private View animationCloseView;
    private View playStateLayout;
    private SeekBar progressBar;
    private ImageView pauseButton;
    private AvatarLayout avatarLayout;
    private String fromPage = "";
    private SongSummary songSummary;
    private SongPlayer player;
    private CheckBox barrageSwitch;
    private AspectRatioFrameLayout videoFrame;
    private Handler handler;
    private LinearLayout giftAnimLayout;
    private WorkInfoController workInfoController;
    /**
     * Set once the player and controller hold the current songSummary. onNewIntent clears it so
     * the next init pass calls setSong/init again instead of keeping the old song.
     */
    private boolean isInitialized;
    /**
     * True while the overlay slide animation runs. showPlayState returns early while it is set,
     * and the animation listeners clear it.
     */
    private volatile boolean isAnimating;
    // the current track is already the one selected in the playlist
    private boolean isSelectedTrack;
    /**
     * Comment to jump to, read from the intent. resetCommentId consumes it once the song is known
     * and then zeroes it, so it is shown at most once.
     */
    private long commentId;
    /**
     * Passed to PlayerSettingsDialog, and updated back through the setHasMoreData callback.
     */
    private boolean hasMoreData;
    /**
     * Set when the app bar scrolls past the player. While true, the overlay animations leave the
     * title alpha alone so the collapsed bar stays opaque.
     */
    private volatile boolean isTitleCollapsed;
    /**
     * Title alpha captured at the moment of collapsing and restored on expanding, so an overlay
     * fade in progress is not lost.
     */
    private float savedTitleAlpha;
    private AlertLoadingDialog loadingDialog;
    private int sourceType;
    private StatusBarController statusBarController;
    /**
     * Barrage loop started in initContent. It reposts itself every 1000 ms while nothing plays. It
     * returns without reposting when there is no controller, which ends the loop.
     */
    private Runnable barrageRunnable = new Runnable() {
        @Override
        public void run() {
            if (player == null || !player.isPlaying()) {
                handler.postDelayed(this, 1000);
                return;
            }
            if(workInfoController == null){
                return;
            }
            // Each comment is matched to an exact play time. The shown flag guarantees a comment
            // is added at most once even though the loop sees the same second repeatedly.
            List<CommentInfo> comments = workInfoController.getComments();
            if(comments != null) {
                int size = comments.size();
                int currentTime = player.getPlayTime();
                int count = 0;
                for (int i = 0; i < size; i++) {
                    CommentInfo comment = comments.get(i);
                    if (currentTime == comment.playTime && !comment.shown) {
                        count++;
                        barrageView.addBarrage(comment.content);
                        comment.shown = true;
                        // Stops after filling one row of barrage columns and waits 1800 ms instead
                        // of 1000 ms. Example: with 3 columns and 5 comments at the same time, 3
                        // appear now. The other 2 appear only if getPlayTime() still returns that
                        // time when the loop next runs.
                        if (count >= barrageView.getColumn()) {
                            handler.postDelayed(this, 1800);
                            return;
                        }
                    }
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    private Runnable hidePlayStateRunnable = new Runnable() {
        @Override
        public void run() {
            hidePlayState();
        }
    };

    /**
     * Returns 0 because initContent calls setContentView itself.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Order matters: views are found first, then the barrage loop starts and the activity
     * subscribes to the bus, and only then is the intent read. handleIntent uses progressBar,
     * titleText and handler, so it must come after the lookups.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Keeps the display on for as long as this window is shown.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_song_play);
        WindowUtil.setPlayerVisible(true);
        isInitialized = false;
        appBarLayout = (AppBarLayout) findViewById(R.id.work_top_app_bar_layout);
        playerLayout = findViewById(R.id.player_layout);
        barrageView = (BarrageView) findViewById(R.id.pop_view);
        titleText = (TextView) findViewById(R.id.work_title_tv);
        topLayout = findViewById(R.id.work_top_layout);
        titleLayout = findViewById(R.id.work_title_layout);
        // Gives titleLayout a background drawable. initWorkInfo, onOffsetChanged and releaseResources all
        // call getBackground().setAlpha without a null check.
        titleLayout.setBackgroundResource(R.color.defined_red);
        animationCloseView = findViewById(R.id.iv_animation_close);
        pauseButton = (ImageView) findViewById(R.id.pause);
        playStateLayout = findViewById(R.id.play_state_layout);
        progressBar = (SeekBar) findViewById(R.id.mediacontroller_progress);
        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        // Default ratio until a 1052 event delivers the real video ratio.
        videoFrame.setAspectRatio(PlayerConstants.DEFAULT_ASPECT_RATIO);
        // Tapping the player area toggles the overlay.
        findViewById(R.id.player_touch_layout).setOnClickListener(v -> {
            if (playStateLayout.getVisibility() == View.VISIBLE) {
                hidePlayState();
            } else {
                showPlayState();
            }
        });
        findViewById(R.id.tv_want_to_sing).setOnClickListener(v -> requestMelody());
        appBarLayout.addOnOffsetChangedListener(this);
        barrageSwitch = (CheckBox) findViewById(R.id.word_barrage_switch);
        barrageSwitch.setOnClickListener(this);
        // Only the checkbox state comes from AppConfig here. Its clicks toggle the barrage view in
        // onClick.
        barrageSwitch.setChecked(AppConfig.getInstance().isBarrageEnabled());
        pauseButton.setOnClickListener(this);
        findViewById(R.id.player_work_back).setOnClickListener(this);
        avatarLayout = (AvatarLayout) findViewById(R.id.player_avatarview);
        handler = new Handler();
        // The loop runs until releaseResources removes it, even while no song is playing yet.
        handler.post(barrageRunnable);
        EventBus.getDefault().n(this);
        // The gift animation layer stays hidden until a 2082 gift event makes it visible.
        giftAnimLayout = (LinearLayout) findContentView(R.id.rl_anim);
        giftAnimLayout.setVisibility(View.GONE);
        // True means the song is still being fetched or the activity is leaving. Setup then waits
        // for the 1049 event, which calls initWorkInfo itself.
        if (handleIntent(getIntent())) {

        } else {
            initWorkInfo();
            resetCommentId();
            EventBus.getDefault().j(new MessageEvent(2097));
            // songSummary is non-null here: handleIntent returns false only after resolving a
            // summary. These keys tag crash reports with the current song, and releaseResources clears
            // them.
            FirebaseCrashlytics.getInstance().setCustomKey("current_play_song_id", songSummary.songId);
            FirebaseCrashlytics.getInstance().setCustomKey("current_play_song_name", songSummary.songName);
        }
    }

    /**
     * Teardown: the barrage view and its loop first, then the player, the controller and the bus
     * subscription.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        FirebaseCrashlytics.getInstance().setCustomKey("current_play_song_id", 0);
        FirebaseCrashlytics.getInstance().setCustomKey("current_play_song_name", "");
        FirebaseCrashlytics.getInstance().setCustomKey("current_play_song_anim_id", 0);
        FirebaseCrashlytics.getInstance().setCustomKey("current_play_song_anim_name", "");
        barrageView.release();
        if (handler != null) {
            handler.removeCallbacks(barrageRunnable);
        }
        if (player != null) {
            player.release();
            AudioPlayer audioPlayer = AppApplication.getInstance().getPlayerManager().getAudioPlayer();
            // The shared playlist player is stopped only when background play is off. With
            // background play on, audio keeps going after this screen closes.
            if (audioPlayer != null && !audioPlayer.isBackgroundPlay()) {
                AppApplication.getInstance().getPlayerManager().getPlaylistPlayer().stop();
            }
        }
        if (workInfoController != null) {
            workInfoController.release();
        }
        // Nulled so late bus events and posted runnables that check the field skip it.
        workInfoController = null;
        EventBus.getDefault().p(this);
        if (titleLayout != null) {
            // Restores full opacity after initWorkInfo set it to 0. Android drawables loaded from
            // one resource can share state when not mutated, so a leftover alpha could show up
            // elsewhere.
            Drawable drawable = titleLayout.getBackground();
            drawable.setAlpha(255);
        }
        ResourceUtil.releaseCache();
    }


    /**
     * Draws under a translucent status bar. When dark status icons cannot be set, it falls back to
     * a semi-transparent black bar.
     */
    @Override
    public void setTranslucentStatusBar(boolean hasBottomNavigation) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, false)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // Pads the title below the status bar and grows the top layout's minimum height by the
        // same amount, so the collapsed app bar still clears the status bar.
        titleLayout.setPadding(0, statusBarHeight, 0, 0);
        topLayout.setMinimumHeight(topLayout.getMinimumHeight() + statusBarHeight);
    }

    /**
     * Needs a non-null songSummary. It makes the title background transparent over the player,
     * then creates the player and controller or re-targets them if isInitialized is false. Finally
     * it fills the singing-info labels.
     */
    private void initWorkInfo() {
        avatarLayout.setAvatar(songSummary.singerId, songSummary.singerAvatar);
        {
            Drawable drawable = titleLayout.getBackground();
            drawable.setAlpha(0);
        }

        // An existing player from handleIntent's play path is kept, so isSelectedTrack only
        // affects a player created here.
        if (player == null) {
            player = new SongPlayer(this, songSummary, isSelectedTrack);
        } else if (!isInitialized) {
            player.setSong(songSummary);
        }

        // Reads the field into a local. A new controller is stored straight into the field, and an
        // existing one is re-initialised with the current song.
        WorkInfoController workInfoController = this.workInfoController;
        if (workInfoController == null) {
            this.workInfoController = new WorkInfoController(this, songSummary, player);
        } else if (!isInitialized) {
            workInfoController.init(this, songSummary);
        }
        Logger.info(TAG, "mWorkInfoController.init1");
        isInitialized = true;

        // 设置演唱作品的歌曲信息
        TextView tv = findView(R.id.work_play_info_mic);
        TextView eq = findView(R.id.work_play_info_eq);
        // Only earphoneMode 1 counts as sung with earphones; any other value shows the other
        // label.
        if (songSummary.earphoneMode == 1) {
            tv.setText(R.string.sing_with_earphone);
        } else {
            tv.setText(R.string.sing_without_earphone);
        }
        // Reverb types 0 to 2 have their own labels, and 3 and -1 share the theater label. Any
        // other value, for example 4 or -2, shows the custom label.
        switch (songSummary.reverbType) {
            case 0:
                eq.setText(R.string.reverber_studio);
                break;
            case 1:
                eq.setText(R.string.reverber_karaoke);
                break;
            case 2:
                eq.setText(R.string.reverber_limpid);
                break;
            case 3:
            case -1:
                eq.setText(R.string.reverber_theater);
                break;
            default:
                eq.setText(R.string.reverber_custom);
                break;
        }
    }

    /**
     * Picks the song to show in this order: the parcelled "info" summary, then a network fetch
     * when "songId" > 0, then the playlist's current track. With none of these it sends the user
     * to NoSongPlayActivity. Returns true when the caller must not initialise yet.
     */
    private boolean handleIntent(Intent intent) {
        sourceType = IntentUtil.getSourceType(intent);
        fromPage = intent.getStringExtra("from");
        songSummary = intent.getParcelableExtra("info");
        if(songSummary != null){
            Logger.d("Chat", "SongLyric : " + songSummary.lyric);
        }
        boolean isNext = intent.getBooleanExtra("play", false);
        hasMoreData = intent.getBooleanExtra("HasMoreData", false);
        commentId = intent.getLongExtra("commentId", 0L);
        long songId = intent.getLongExtra("songId", 0);
        // Makes the seek thumb visible again, since hidePlayState sets its alpha to 0.
        progressBar.getThumb().setAlpha(255);
        {
            // The action is run through dispatchAction, which waits 500 ms because the controller
            // is created only after this method returns.
            String action = intent.getStringExtra("ACTION_TO");
            if (!TextUtils.isEmpty(action)) {
                dispatchAction(action);
            }
        }
        // Each callback posts a UserUpdateEvent 1049 carrying a SongSummary on success, null if
        // parsing fails, or the Integer error code. The 1049 handler treats these three cases
        // differently.
        if (songSummary == null && songId > 0) {
            AccountApi.getSongInfo(songId, new BaseRequest.DefaultRequestCallback() {
                @Override
                public void onError(int code, String error) {
                    super.onError(code, error);
                    EventBus.getDefault().j(new UserUpdateEvent(1049, code));
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        SongSummary songSummary = new SongSummary(new JSONObject(result));
                        EventBus.getDefault().j(new UserUpdateEvent(1049, songSummary));
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        EventBus.getDefault().j(new UserUpdateEvent(1049, null));
                    }
                }
            });
            // The dialog stays up while the fetch runs, and the 1049 handler ignores results once
            // it is no longer showing.
            loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.get_melody), true);
            FragmentTransaction ft = getSupportFragmentManager().q();
            ft.add(loadingDialog, "AlertLoadingDialog");
            ft.k();
            return true;
        } else if (songSummary == null) {
            TrackInfo trackInfo = AppApplication.getInstance().getPlayerManager().getPlaylistPlayer().getCurrentTrack();
            if (trackInfo != null) {
                songSummary = trackInfo.getSongSummary();
                // A current track other than the playlist's selected one is started below through
                // isNext. Otherwise isSelectedTrack tells initWorkInfo's new SongPlayer that this
                // track is already the selected one.
                if (trackInfo != AppApplication.getInstance().getPlayerManager().getPlaylistPlayer().getPlaylist().getSelectedTrack()) {
                    isNext = true;
                } else {
                    isSelectedTrack = true;
                }
            }
            if (songSummary == null) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(667667);
                ActivityStarter.start(NoSongPlayActivity.class);
                finish();
                return true;
            }
        }
        // Playback starts here, before initWorkInfo. A player created here uses false for the
        // selected-track flag, and initWorkInfo then reuses it.
        if (isNext) {
            if (player == null) {
                player = new SongPlayer(this, songSummary, false);
            }
            player.play();
        }
        // An empty or null name leaves the previous title text in place.
        String title = songSummary.songName;
        if (title != null && title.length() > 0) {
            titleText.setText(songSummary.songName);
        }


        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Does nothing until a controller exists, because the owner, collected and downloaded flags
     * come from it.
     */
    public void showPlayerSettings() {
        if (workInfoController != null) {
            PlayerSettingsDialog fragment = PlayerSettingsDialog.newInstance(sourceType, workInfoController.isWorkOwner(), workInfoController.isWorkCollected(), workInfoController.isWorkDownloaded(), hasMoreData, false);
            fragment.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /**
     * Owners sing their own melody id when it is positive, otherwise the song id; everyone else
     * uses melodyId. Example: owner, ownerMelodyId 0, songId 55 gives 55. A non-owner with
     * melodyId 0 gets the no-melody toast. The id is narrowed to int for openSingPage.
     */
    public void requestMelody() {
        if (songSummary == null) {
            return;
        }
        boolean ownerSong = songSummary.isOwnerSong;
        long songId;
        if (ownerSong) {
            songId = songSummary.ownerMelodyId > 0 ? songSummary.ownerMelodyId : songSummary.songId;
        } else {
            songId = songSummary.melodyId;
        }
        if(songId <= 0){
            ToastUtils.show(R.string.song_no_melody, Gravity.CENTER);
            return;
        }

        Navigator.openSongInfo((int) songId, ownerSong);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (workInfoController != null) {
            workInfoController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Slides the overlay in when the window first appears.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showPlayState();
    }

    /**
     * The controller may consume back first. Otherwise the player gets onExit before the activity
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (workInfoController != null && workInfoController.onBackPressed()) {
            return;
        }
        if (player != null) {
            player.onExit();
        }
        super.onBackPressed();
    }

    /**
     * The back arrow and the action button of the deleted-song page (wired in the 1049 handler)
     * both exit through player.onExit and finish.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.word_barrage_switch:
                barrageView.toggle();
                break;
            case R.id.player_work_back:
            case R.id.tips_action_tv:
                if (player != null) {
                    player.onExit();
                }
                finish();
                break;
            case R.id.pause: {
                if (player != null) {
                    player.pause();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Clears isInitialized so the existing controller and player are re-pointed at the new
     * intent's song. The player is handled before the controller, as in initWorkInfo.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isInitialized = false;
        if (handleIntent(intent)) {

        } else {
            if (player == null) {
                player = new SongPlayer(this, songSummary, false);
            } else if (!isInitialized) {
                player.setSong(songSummary);
            }
            if (workInfoController == null) {
                workInfoController = new WorkInfoController(this, songSummary, player);
            } else if (!isInitialized) {
                workInfoController.init(this, songSummary);
            }
            Logger.d(TAG, "mWorkInfoController.init2");
            isInitialized = true;
            initWorkInfo();
            resetCommentId();
        }
    }

    /**
     * The do-while(false) blocks exist so break can leave a case early.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserUpdateEvent e) {
        Object params = e.data;
        switch (e.type) {
            // the song shown here was changed
            case 1051:
                do {
                    // Ignores bad payloads and repeat notices for the song already shown, so the
                    // same change does not re-initialise twice.
                    if (params == null || params instanceof SongSummary == false) {
                        break;
                    }
                    final SongSummary summary = (SongSummary) params;
                    if (songSummary != null && summary.songId == songSummary.songId) {
                        break;
                    }
                    this.songSummary = summary;
                    String title = songSummary.songName;
                    if (title != null && title.length() > 0) {
                        titleText.setText(songSummary.songName);
                    }
                    // The controller is re-initialised here. Once isInitialized is true,
                    // initWorkInfo only refreshes the avatar, the transparent title background and
                    // the labels, and keeps the player's song.
                    if (workInfoController != null) {
                        workInfoController.init(this, songSummary);
                    } else {
                        workInfoController = new WorkInfoController(this, songSummary, player);
                    }

                    Logger.d(TAG, "B_SONG_CHANGED");
                    initWorkInfo();
                } while (false);
                break;
            // result of loading the song by its id
            case 1049:
                do {
                    // A result that arrives after the loading dialog has gone is dropped.
                    Dialog dialog = loadingDialog.getDialog();
                    if (dialog == null || !dialog.isShowing()) {
                        break;
                    }
                    loadingDialog.dismissAllowingStateLoss();

                    if (params == null) {
                        ToastUtils.show(R.string.get_song_failed, Gravity.CENTER);
                        finish();
                        break;
                    }
                    // On success the fetched song replaces the shared playlist as a one-song
                    // playlist and starts playing. resetCommentId runs after initWorkInfo because
                    // it needs the controller that initWorkInfo creates.
                    if (params instanceof SongSummary) {
                        songSummary = (SongSummary) params;
                        Playlist playlist = new Playlist();
                        playlist.addSongSummary(songSummary);
                        PlaylistPlayer playlistPlayer = AppApplication.getInstance().getPlayerManager().getPlaylistPlayer();
                        playlistPlayer.setPlaylist(playlist);
                        playlistPlayer.play();
                        String title = songSummary.songName;
                        if (title != null && title.length() > 0) {
                            titleText.setText(songSummary.songName);
                        }
                        EventBus.getDefault().j(new MessageEvent(2097));
                        initWorkInfo();
                        resetCommentId();
                    } else {
                        // Error code 204008 keeps the activity open with the deleted-song page.
                        // Any other code shows its message and finishes.
                        int errorCode = (Integer) params;
                        if (204008 == errorCode) {
                            View noSongLayout = findViewById(R.id.tips_no_song_layout);
                            noSongLayout.setVisibility(View.VISIBLE);
                            noSongLayout.findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);
                            TextView infoTV = (TextView) noSongLayout.findViewById(R.id.tips_info_tv);
                            infoTV.setText(R.string.song_is_deleted);
                            infoTV.setCompoundDrawablesWithIntrinsicBounds(null,
                                    getResources().getDrawable(R.drawable.tips_cry_icon), null, null);
                            infoTV = (TextView) noSongLayout.findViewById(R.id.tips_action_tv);
                            infoTV.setText(R.string.back);
                            infoTV.setOnClickListener(this);
                            break;
                        }
                        ToastUtils.showText(DensityUtils.getErrorMessage(errorCode), Gravity.CENTER);
                        finish();
                    }
                } while (false);
                break;
            // Hides the keyboard 30 ms later rather than immediately.
            case 1065: {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSoftKeyboard();
                    }
                }, 30);
                break;
            }
            // Payload is the video's Float aspect ratio; a null payload keeps the current ratio.
            case 1052: {
                if (params != null) {
                    float aspectRatio = (Float) params;
                    videoFrame.setAspectRatio(aspectRatio);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The keyboard is closed through the focused view's window token, so with nothing focused
     * there is nothing to hide.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            return;
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Routes controller-related broadcasts. Download and upload ends are applied only when their
     * SongRecord's songId matches the work shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent e) {
        switch (e.type) {
            case 2025:
                if (workInfoController != null) {
                    workInfoController.refresh();
                }
                break;
            case 2027: {
                SongRecord record = (SongRecord) e.data;
                if (songSummary != null && record.songId == songSummary.songId) {
                    workInfoController.onDownloadEnd();
                }
                break;
            }
            case 2028: {
                SongRecord record = (SongRecord) e.data;
                if (songSummary != null && record.songId == songSummary.songId) {
                    workInfoController.onUploadEnd();
                }
                break;
            }
            case 2029: {
                if (workInfoController != null) {
                    workInfoController.refresh();
                }
                break;
            }
            case 2078: {
                if (workInfoController != null) {
                    workInfoController.updateGift((Integer) e.data);
                }
                break;
            }
            case 2080: {
                if (workInfoController != null) {
                    workInfoController.refreshWealth();
                }
                break;
            }
            // Payload is Object[]{GiftInfo, Integer count}. For a big gift with a logged-in user,
            // a type-21 chat message is added and the break skips the animation. Smaller gifts, or
            // any gift with no current user, play the fly-up animation.
            case 2082: {
                Object[] objs = (Object[]) e.data;
                GiftInfo gift = (GiftInfo) objs[0];
                int count = (Integer) objs[1];
                if (gift.isBig == 1) {
                    UserInfo user = UserManager.getInstance().getCurrentUser();
                    if (user != null) {
                        KtvGiftInfo ktvGiftInfo = new KtvGiftInfo();
                        // An empty sender name falls back to the current user's own nickname.
                        if (TextUtils.isEmpty(gift.sendUserName)) {
                            ktvGiftInfo.name = user.getNickname();
                        } else {
                            ktvGiftInfo.name = gift.sendUserName;
                        }
                        ktvGiftInfo.count = count;
                        ktvGiftInfo.icon = gift.icon;
                        ktvGiftInfo.uid = UserSessionManager.getInstance().account.uid;
                        ktvGiftInfo.userTileIcons = TileIconUtil.getTileIcons(ktvGiftInfo.uid);
                        ktvGiftInfo.giftId = gift.id;
                        ktvGiftInfo.isBig = gift.isBig;
                        ktvGiftInfo.fileResource = gift.fileResource;
                        String strContent = GSONUtil.toJsonString(ktvGiftInfo);
                        ChatMessage mChatMessage = new ChatMessage();
                        mChatMessage.time = System.currentTimeMillis();
                        mChatMessage.sender = user.getUserId();
                        mChatMessage.content = strContent;
                        workInfoController.addChatMessage(21, true, mChatMessage);
                        break;
                    }
                }
                // Resets alpha and translation first, because the previous run ended faded to 0
                // and moved up.
                giftAnimLayout.setVisibility(View.VISIBLE);
                ViewAnimUtil.setAlpha(giftAnimLayout, 1);
                ViewAnimUtil.setTranslationY(giftAnimLayout, 0);
                t1.i.A(this)
                        .p("https://cdn.karaoke.example/image/tool/" + gift.icon)
                        .H()
                        .j(DiskCacheStrategy.ALL)
                        .t(90, 90)
                        .o((ImageView) findViewById(R.id.img_gift_2));
                StrokeTextView tvCount = (StrokeTextView) findViewById(R.id.tv_count);
                tvCount.setText("x" + count);
                AnimatorSet animatorSet = new AnimatorSet();

                // Moves from three quarters to one quarter of the screen height, using integer
                // division. Example with 1920 px: 960 + 480 = 1440 to 960 - 480 = 480.
                ObjectAnimator transAnimator = ObjectAnimator.ofFloat(giftAnimLayout, "translationY", new float[]{getResources().getDisplayMetrics().heightPixels / 2 + (getResources().getDisplayMetrics().heightPixels / 2) / 2, getResources().getDisplayMetrics().heightPixels / 2 - (getResources().getDisplayMetrics().heightPixels / 2) / 2});

                transAnimator.setDuration(1500);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(giftAnimLayout, "alpha", new float[]{1f, 0.9F, 0f});
                alphaAnimator.setDuration(300);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(giftAnimLayout, "scaleX", new float[]{0f, 1f});
                scaleXAnimator.setDuration(750);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(giftAnimLayout, "scaleY", new float[]{0f, 1f});
                scaleYAnimator.setDuration(750);
                // Translation (1500 ms) and both scales (750 ms) start together. The 300 ms fade
                // starts only after all of them finish, so a gift stays on screen for about 1.8 s.
                animatorSet.play(transAnimator).with(scaleXAnimator).with(scaleYAnimator).before(alphaAnimator);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.start();
                break;
            }
            case 2045: {
                final int status = (Integer) e.data;
                if (workInfoController != null) {
                    workInfoController.setPauseStatus(status);
                }
                break;
            }
            case 2046:
                if (workInfoController != null) {
                    workInfoController.setPlaybackMode((Playlist.PlaylistPlaybackMode) e.data);
                }
                break;
            // Payload text is "userId,count". The count is parsed as a double and truncated, so
            // "12,3.0" gives user 12 with count 3.
            case 2081:
                if (workInfoController != null) {
                    Logger.info("Chat", "刷新送礼列表");
                    String[] strings = e.data.toString().split(",");
                    long userId = Long.parseLong(strings[0]);
                    int count = (int) Double.parseDouble(strings[1]);
                    workInfoController.refreshGiftList(userId, count);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the requested comment only once a controller exists, and always clears commentId
     * afterwards.
     */
    private void resetCommentId() {
        if (workInfoController == null) {
            return;
        }
        if (commentId > 0) {
            workInfoController.showComment(commentId);
        }
        commentId = 0;
    }


    /**
     * Resumes only when the song asks for it, the player reports playing, and the shared audio
     * player exists.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (songSummary != null && songSummary.resumeOnStart) {
            if (player != null && player.isPlaying()) {
                if (AppApplication.getInstance().getPlayerManager().getAudioPlayer() != null) {
                    player.resume();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        if (workInfoController != null) {
            workInfoController.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        if (workInfoController != null) {
            workInfoController.onRestart();
        }
        super.onRestart();
    }

    /**
     * Collapse threshold is the player height minus the title height. Example: player 800, title
     * 150 gives -650, and an offset of -700 collapses. Work runs only when the state flips, not on
     * every scroll step.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset < -(playerLayout.getHeight() - titleLayout.getHeight())) {
            if (isTitleCollapsed == false) {
                if (statusBarController != null) {
                    statusBarController.setColor(Color.DKGRAY);
                }
                // The current overlay-driven alpha is saved before forcing the bar fully opaque,
                // so expanding can restore it.
                savedTitleAlpha = titleLayout.getAlpha();
                titleLayout.setAlpha(1f);
                titleLayout.getBackground().setAlpha(255);
                isTitleCollapsed = true;
            }
        } else if (isTitleCollapsed) {
            if (statusBarController != null) {
                statusBarController.setDrawable(R.drawable.music_play_statusbar_bg);
            }
            titleLayout.setAlpha(savedTitleAlpha);
            titleLayout.getBackground().setAlpha(0);
            isTitleCollapsed = false;
        }
    }

    /**
     * Ignored while an animation is running. Any pending hide is cancelled before sliding the
     * overlay in.
     */
    private void showPlayState() {
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        playStateLayout.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hidePlayStateRunnable);
        barrageSwitch.setVisibility(View.VISIBLE);
        progressBar.getThumb().setAlpha(255);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        // The interpolator doubles as a per-frame hook that fades the title and barrage switch in
        // along with the slide. Example: input 0.5 gives alpha 127, about 0.498. It skips the fade
        // while collapsed.
        animation.setInterpolator(new AccelerateDecelerateInterpolator() {
            @Override
            public float getInterpolation(float input) {
                if (isTitleCollapsed == false) {
                    int alpha = (int) (255 * input);
                    alpha = alpha > 255 ? 255 : alpha;
                    titleLayout.setAlpha(alpha / 255f);
                    barrageSwitch.setAlpha(input);
                }
                return super.getInterpolation(input);
            }
        });
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                playStateLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        playStateLayout.startAnimation(animation);
    }

    /**
     * Guarded by visibility, not isAnimating, so a hide can cut off a show still in progress.
     */
    private void hidePlayState() {
        if (playStateLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        isAnimating = true;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        animation.setInterpolator(new AccelerateDecelerateInterpolator() {
            @Override
            public float getInterpolation(float input) {
                if (isTitleCollapsed == false) {
                    // Mirrors the show fade: input 0.25 gives alpha 191, about 0.75.
                    int alpha = (int) (255 * (1 - input));
                    alpha = alpha > 255 ? 255 : alpha;
                    titleLayout.setAlpha(alpha / 255f);
                    barrageSwitch.setAlpha(1 - input);
                }
                return super.getInterpolation(input);
            }
        });
        // Keeps the slid-out position until the end listener makes the layout invisible, so it
        // does not flash back first.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playStateLayout.setVisibility(View.INVISIBLE);
                // Hides the seek thumb along with the overlay. showPlayState and handleIntent
                // restore it to 255.
                progressBar.getThumb().setAlpha(0);
                isAnimating = false;
                playStateLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        playStateLayout.startAnimation(animation);
    }

    /**
     * Runs the action 500 ms later, giving initContent time to create the controller. The action is
     * dropped if no controller exists by then.
     */
    private void dispatchAction(String action) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (workInfoController != null) {
                    workInfoController.handleAction(action);
                }
            }
        }, 500);

    }
}
