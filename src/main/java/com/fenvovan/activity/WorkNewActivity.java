/*
 * Runs the playback screen for one sung work, with a collapsing header, two bottom menus, a
 * barrage overlay, a vote box, a rating entry, a melody panel and a gift animation.
 * handleLaunchIntent turns the launch intent into a SongSummary in one of three ways: from a
 * parcel extra, by an asynchronous load by id that returns as EventBus event 1049, or from the
 * player engine's current track. bindSongInfo then creates or re-feeds the player controller and
 * the header presenter. EventBus handlers and ApiClient callbacks update the shared songSummary
 * and eventInfo fields. Everything registered in initContent is unregistered again in
 * releaseResources.
 */
package com.fenvovan.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.BarrageView;
import com.fenvovan.component.FullAspectRatioFrameLayout;
import com.fenvovan.controller.LoginController;
import com.fenvovan.controller.PlayMusicController;
import com.fenvovan.controller.SeekBarMediaController;
import com.fenvovan.controller.SongDetailPresenter;
import com.fenvovan.controller.WorkPlayHeader;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.dialog.JudgeSongListDialog;
import com.fenvovan.dialog.MoreInfoDialog;
import com.fenvovan.dialog.RatingDialog;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.audio.PlayerEngineImpl;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.SongApi;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.model.gson.EventDataInfo;
import com.fenvovan.model.gson.GiftInfo;
import com.fenvovan.player.PlayerController;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ManagerProvider;
import com.fenvovan.util.MediaControllerHelper;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.SongListHelper;
import com.fenvovan.util.StrokeTextView;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.utils.ViewInject;
import com.utils.ViewInjector;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.Map;


import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, app-bar offsets, ApiClient results, more-menu
 * choices and list has-more changes. The public onEventMainThread methods receive EventBus posts
 * on the main thread once initContent registers the activity.
 */
public class WorkNewActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, ApiClient.DataListener, MoreInfoDialog.MenuActionListener, JudgeSongListDialog.HasMoreListener {
    private static final String TAG = WorkNewActivity.class.getSimpleName();
    /**
     * Created lazily as a SeekBarMediaController, either by bindSongInfo, onNewIntent or
     * handleLaunchIntent when the intent asks to play, so it can be null before a song is bound.
     */
    PlayMusicController playerController;
    /**
     * Header presenter that most menu and click actions go through. releaseResources sets it to
     * null, so callers null-check it before each use.
     */
    WorkPlayHeader workInfoController;
    private ImageView pauseImage;
    private ApiClient workService;
    BarrageView barrageView;
    @ViewInject(id = R.id.ktv_live_name_tv)
    private TextView tv_name;
    @ViewInject(id = R.id.ktv_live_avatar)
    private AvatarView img_avatar;
    private TextView voteText, rangeText, scoreText, canVoteText;
    private TextView titleText;
    private Button voteButton;
    private View topLayout, infoCommLayout;
    View newYearVoteBox;
    private View voteBox;
    View playStateLayout;
    SeekBar progressBar;
    /**
     * Read once by seekToPendingPosition, which forwards only positive values and then resets it
     * to 0.
     */
    private long pendingPosition;
    private LinearLayout commentLayout, giftAnimLayout;
    private TextView judgeNumText;
    Handler mHandler;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Animation hintShowAnimation;
    private Animation hintHideAnimation;

    Animation shakeAnimation;
    CheckBox barrageSwitch;
    View titleLayout;
    private AppBarLayout topAppBarLayout;
    private View playerLayout;
    private AvatarView playerAvatar;
    @ViewInject(id = R.id.pop_view)
    private View pop_view;
    private FullAspectRatioFrameLayout videoFrame;
    @ViewInject(id = R.id.work_bottom_layout)
    private ViewGroup bottom_layout;
    @ViewInject(id = R.id.work_bottom_layout2)
    private ViewGroup bottom_layout2;
    @ViewInject(id = R.id.ll_player_menu)
    View mPlayerMenu;
    @ViewInject(id = R.id.ktv_live_header_layout)
    private View ktv_live_header_layout;
    @ViewInject(bindClick = true, id = R.id.ktv_live_quit_iv)
    private View ktv_live_quit_iv;

    private SongSummary songSummary;
    private AlertLoadingDialog loadingDialog;
    /**
     * Set by handleLaunchIntent when the engine's current track is also the playlist's selected
     * track. bindSongInfo passes it to the SeekBarMediaController it creates.
     */
    private boolean isCurrentTrack;
    /**
     * From SongListHelper.getFromType on the launch intent; forwarded only to JudgeSongListDialog.
     */
    private int entrySource;
    private String fromSource = "";

    @ViewInject(bindClick = true, id = R.id.work_play_comment2)
    private View work_play_comment2;
    @ViewInject(bindClick = true, id = R.id.work_play_praise2)
    private View work_play_parise2;
    @ViewInject(bindClick = true, id = R.id.work_play_rank2)
    private View work_play_rank2;
    @ViewInject(bindClick = true, id = R.id.work_play_more2)
    private View work_play_more2;
    @ViewInject(bindClick = true, id = R.id.work_play_share2)
    private View work_play_share2;

    Handler uiHandler =new Handler(new ControlsHideCallback(this));
    @ViewInject(bindClick = true, id = R.id.ibtn_music)
    ImageButton ibtn_music;
    @ViewInject(bindClick = true, id = R.id.ll_melody_info)
    LinearLayout ll_melody_info;
    @ViewInject(id = R.id.tv_melody_info)
    private TextView tv_melody_info;
    /**
     * Tracks whether onOffsetChanged last showed the solid title bar, so the header views are
     * swapped only when that state flips and not on every offset tick.
     */
    volatile boolean headerCollapsed;
    /**
     * Blocks touch-layout taps while the bottom menus slide. It is set in onClick and cleared by
     * ResetFlagRunnable, which is posted 100 ms later to match the slide duration.
     */
    boolean menuAnimating;
    /**
     * Blocks melody-panel toggles while its 350 ms slide runs; releaseResources also clears it.
     */
    boolean melodyPanelAnimating;
    /**
     * Stops bindSongInfo from calling setSummary or init a second time when onNewIntent has just
     * done so. initContent and onNewIntent reset it to false so the next bind takes the new song.
     */
    private boolean controllerInitialized;
    /**
     * Starts true because the app bar starts fully expanded, which matches bottom_layout2 and the
     * player menu being shown.
     */
    private boolean bottomVisible = true;
    /**
     * Starts as an empty EventDataInfo so vote and rating clicks before the first checkInEvent
     * reply read defaults instead of null. onData replaces it.
     */
    private EventDataInfo eventInfo = new EventDataInfo();
    volatile boolean playStateAnimating;
    /**
     * Seeded from the "HasMoreData" intent extra, updated through onHasMoreChanged, and passed on
     * to JudgeSongListDialog.
     */
    private boolean hasMoreData;
    private ObjectAnimator discAnimator;

    /**
     * Posted once on mHandler in initContent and removed in releaseResources.
     */
    private Runnable layoutCheckRunnable = new WorkNewCommentPollRunnable(this);
    /**
     * Removed from mHandler each time slideInPlayState starts, so a pending auto-hide cannot fire
     * while the controls are sliding in.
     */
    private Runnable autoHideRunnable = new WorkNewRunner(this);
    AlertDialog alertDialog = null;

    /**
     * Switches between the solo avatar block and the two chorus views. It needs songSummary to be
     * non-null.
     */
    private void updateChorusViews() {
        if(songSummary.isChorus){
            findViewById(R.id.single_song_avatar_layout).setVisibility(View.GONE);
            findViewById(R.id.work_play_info_heard2).setVisibility(View.VISIBLE);
            findViewById(R.id.box_new_year_chorus).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.single_song_avatar_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.work_play_info_heard2).setVisibility(View.GONE);
            findViewById(R.id.box_new_year_chorus).setVisibility(View.GONE);

        }
    }

    final void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View localView = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (localView == null) {return;}
        inputManager.hideSoftInputFromWindow(localView.getWindowToken(), 0);
    }

    /**
     * Fills the header with the singer's name and avatar and makes sure both controllers hold the
     * current song. A missing controller is constructed; an existing one is re-fed only when
     * controllerInitialized is still false. The flag is then set, so a second call in the same
     * pass leaves both controllers alone. It then fills in the mic and reverb labels, the chorus
     * views and the melody text. songSummary must already be resolved.
     */
    private void bindSongInfo() {
        playerAvatar.setUid(songSummary.uid);
        playerAvatar.setName(songSummary.nick);
        tv_name.setText(songSummary.nick);
        img_avatar.loadUser(songSummary.uid);

        // The title bar starts fully transparent; onOffsetChanged raises it to 255 once the header
        // collapses.
        titleLayout.getBackground().setAlpha(0);

        if (playerController == null) {
            playerController = new SeekBarMediaController(WorkNewActivity.this,
                    songSummary, isCurrentTrack);
        } else if (!controllerInitialized) {
            playerController.setSummary(songSummary);
        }

        if (workInfoController == null) {
            workInfoController = new WorkPlayHeader(
                    WorkNewActivity.this, songSummary, playerController);
        } else if (!controllerInitialized) {
            workInfoController.init(WorkNewActivity.this, songSummary);
        }

        AppLog.error(TAG, "mWorkInfoController.init1");
        controllerInitialized = true;
        TextView mic = findTextView(R.id.work_play_info_mic);
        TextView effect = findTextView(R.id.work_play_info_eq);
        // Only the value 1 selects the earphone text; any other value selects the no-earphone
        // text.
        if (songSummary.singWithMic == 1) {
            mic.setText(R.string.sing_with_earphone);
        } else {
            mic.setText(R.string.sing_without_earphone);
        }
        // Indices 0 to 3 pick the four preset reverb names, and any other value except -1 shows
        // "custom". -1 falls back to the theater label, the same as index 3. For example, eqIndex
        // 7 gives custom and eqIndex -1 gives theater.
        final int eqIndex = songSummary.eqIndex;
        if (eqIndex != -1) {
            switch (eqIndex) {
                case 0:
                    effect.setText(R.string.reverber_studio);
                    break;
                case 1:
                    effect.setText(R.string.reverber_karaoke);
                    break;
                case 2:
                    effect.setText(R.string.reverber_limpid);
                    break;
                case 3:
                    effect.setText(R.string.reverber_theater);
                    break;
                default:
                    effect.setText(R.string.reverber_custom);
                    break;
            }
        }else{
            effect.setText(R.string.reverber_theater);
        }

        updateChorusViews();
        // When the new song has no material info, the melody text keeps whatever the previous song
        // set.
        if (songSummary.materialInfo != null) {
            tv_melody_info.setText(songSummary.materialInfo.text);
        }

    }

    /**
     * Spins the music button through a full turn every 4500 ms. The linear interpolator keeps the
     * speed even, and RESTART with INFINITE repeats it until releaseResources cancels the stored
     * animator.
     */
    private void startDiscRotation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(ibtn_music, "rotation", 0f, 360f);
        animator.setDuration(4500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
        discAnimator = animator;
    }

    /**
     * Puts eventInfo.judgeNum into the event_last_count format and reveals the rating entry.
     * onData and event 1064 call it after eventInfo is set.
     */
    private void showJudgeCount(){
        judgeNumText.setText(String.format(getString(R.string.event_last_count), eventInfo.judgeNum));
        commentLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Only one slide-in can run at a time because of the playStateAnimating guard. It restores the
     * seek thumb to full opacity (255) and cancels any pending auto-hide before starting the
     * slide_bottom_in animation.
     */
    private void slideInPlayState(){
        if (playStateAnimating)
            return;
        playStateAnimating = true;
        playStateLayout.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(autoHideRunnable);
        barrageSwitch.setVisibility(View.VISIBLE);
        progressBar.getThumb().setAlpha(255);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        animation.setInterpolator(new WorkNewInterpolator(this));
        animation.setAnimationListener(new WorkNewPlayStateAnimationListener(this));
        playStateLayout.startAnimation(animation);
    }
    /**
     * Does nothing unless the layout is visible. setFillAfter keeps the slid-out position after
     * the animation ends.
     */
    final void slideOutPlayState() {
        if (playStateLayout.getVisibility() != View.VISIBLE)
            return;
        playStateAnimating = true;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        animation.setInterpolator(new WorkNewFadeInterpolator(this));
        animation.setFillAfter(true);
        animation.setAnimationListener(new WorkNewFadeOutListener(this));
        playStateLayout.startAnimation(animation);
    }

    /**
     * The position is cleared even when it is 0 or negative or unused, so a later song bind never
     * replays it. It needs workInfoController, which is why it runs after bindSongInfo.
     */
    private void seekToPendingPosition(){
        SongDetailPresenter controller = this.workInfoController;
        if (controller != null) {
            if (pendingPosition > 0) {
                controller.checkComment(pendingPosition);
            }
            pendingPosition = 0;
        }
    }

    /**
     * Hides the rating entry first, so stale counts from the previous song vanish at once. The
     * checkInEvent reply then comes back through onData, which refills eventInfo and shows the
     * entry again. With no song it only hides.
     */
    public void resetCommentAndFetch(){
        commentLayout.setVisibility(View.GONE);
        if (songSummary == null)
            return;
        workService.checkInEvent(songSummary.id);
    }

    /**
     * The box is set to GONE right after its slide-out starts, so its space is released at once.
     */
    public void hideVoteBox(){
        if (voteBox.getVisibility() == View.VISIBLE) {
            voteBox.startAnimation(slideOutAnimation);
            voteBox.setVisibility(View.GONE);
        }
        if (newYearVoteBox.getVisibility() == View.VISIBLE)
            newYearVoteBox.startAnimation(hintHideAnimation);
    }

    /**
     * The reply arrives in onData under event.voteForSong, whose branch there does nothing with
     * it.
     */
    public void requestVote(){
        if (songSummary == null)
            return;
        workService.voteForSong(songSummary.id);
    }

    /**
     * Picks the id to open. A chorus with a positive chorusSourceId opens that source, any other
     * chorus opens its own id, and a solo song opens its melodyId. For example, a solo song with
     * melodyId 0 shows the no-melody toast and stays on this screen. The chosen id is passed as an
     * int extra.
     */
    public void openSongInfoActivity(){
        if (songSummary == null)
            return;
        boolean isChorus = songSummary.isChorus;
        long songId;
        if (isChorus && songSummary.chorusSourceId > 0)
            songId = songSummary.chorusSourceId;
        else {
            if (isChorus)
            songId = songSummary.id;
            else songId = songSummary.melodyId;
        }
        if (songId <= 0) {
            ToastUtil.showShort(R.string.song_no_melody, Gravity.CENTER);
            return;
        }
        Intent intent = new Intent(this, SongInfoActivity.class);
        intent.putExtra("isChorus", isChorus);
        intent.putExtra("songId", (int) songId);
        startActivity(intent);
    }

    /**
     * Results are forwarded only to the header presenter, and only while it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (workInfoController != null) {
            workInfoController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The play-state controls slide in once the window is attached, so the first animation
        // runs on a laid-out view.
        slideInPlayState();
    }
    @Override
    public void onBackPressed() {
        // If the presenter consumes the back press (interceptBack returns true), nothing else
        // happens. Otherwise the controller's controls are disabled before the default back
        // handling finishes the activity.
        if (workInfoController != null && workInfoController.interceptBack()) {
            return;
        }
        if (playerController != null) {
            playerController.disableUnsupportedControls();
        }
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        // One switch serves every view wired to this listener, both through setOnClickListener and
        // through ViewInject bindClick.
        switch (v.getId()) {
        case R.id.player_work_back:
            if (playerController != null) {
                playerController.disableUnsupportedControls();
            }
            finish();
            break;

        // A tap first closes the melody panel when it is showing. Otherwise it swaps the two
        // bottom bars by translation: bottom_layout2 at rest (translationY 0) slides down by its
        // own height while the player menu rises to 0, and the reverse otherwise.
        case R.id.player_touch_layout:
            if (menuAnimating)
                return;
            if (ll_melody_info.getVisibility() == View.VISIBLE) {
                if (melodyPanelAnimating)
                    return;
                melodyPanelAnimating = true;
                ibtn_music.setVisibility(View.VISIBLE);
                // Slides the panel right by its own measured width, which puts it just past its
                // resting edge.
                ll_melody_info.animate().translationX(ll_melody_info.getMeasuredWidth()).setDuration(350).setListener(new WorkNewMelodyPanelGoneListener(this)).start();
                return;
            }
            menuAnimating = true;
            if (bottom_layout2.getTranslationY() == 0) {
                bottom_layout2.animate().translationY(bottom_layout2.getMeasuredHeight()).setDuration(100).start();
                mPlayerMenu.animate().translationY(0).setDuration(100).start();
            } else {
                bottom_layout2.animate().translationY(0).setDuration(100).start();
                mPlayerMenu.animate().translationY(mPlayerMenu.getMeasuredHeight()).setDuration(100).start();
            }
            mHandler.postDelayed(new ResetFlagRunnable(this), 100);
			break;
        case R.id.pause:
            System.out.println("R.id.pauseR.id.pauseR.id.pause");
            PlayerController player = playerController;
            if (player != null)
                player.togglePlayback();
            break;
        case R.id.ibtn_music:
            toggleMelodyPanel(true);
            break;
        case R.id.ll_melody_info:
            toggleMelodyPanel(false);
            break;
        case R.id.ll_go_comment:
            if (eventInfo != null) {
                // Rating dialog mode: 3 when nobody has judged yet, 2 when others have but this
                // user has no star, and 1 when the user already rated. For example, judgeNum 5
                // with myStar 0 gives 2.
                int choice = 3;
                if (eventInfo.judgeNum != 0) {
                    if (eventInfo.myStar == 0)
                        choice = 2;
                    else choice = 1;
                }
                DialogFragment fragment = RatingDialog.newInstance(choice, songSummary.id, eventInfo);
                fragment.show(getSupportFragmentManager(), null);
                commentLayout.setVisibility(View.GONE);
            }
            break;
        case R.id.work_play_more:
        case R.id.work_play_more2:
            if (workInfoController == null) {break;}
            SongSummary songSummary = this.songSummary;
            // Private options are offered only when the viewer's uid equals the song owner's uid.
            // The red-wallet hint is hidden once the menu opens.
            boolean canPrivate = songSummary != null && songSummary.uid == UserInfoManager.getInstance().getMyUidValue();
            DialogFragment fragment = MoreInfoDialog.newInstance(workInfoController.isFavorited(), workInfoController.isRedWalletEnabled(),
                    workInfoController.isRedWalletEmpty(), workInfoController.getRedWalletCountdown(),
                    workInfoController.getRemainingNum(), canPrivate);
            fragment.show(getSupportFragmentManager(), null);
            findViewTyped(R.id.tv_red_wallet).setVisibility(View.GONE);
            break;
        // Closing the vote box brings back the new-year hint, and opening it (iv_vote) hides the
        // hint, so the two never show together.
        case R.id.iv_close_box_vote:
            newYearVoteBox.startAnimation(hintShowAnimation);
            voteBox.startAnimation(slideOutAnimation);
            voteBox.setVisibility(View.GONE);
            break;
        case R.id.iv_vote:
            voteBox.setVisibility(View.VISIBLE);
            voteBox.startAnimation(slideInAnimation);
            newYearVoteBox.startAnimation(hintHideAnimation);
            break;
        case R.id.btn_vote:
            requestVote();
            break;
        case R.id.tv_vote:
            // With votes left the vote box opens. With none, the event web page opens in a web
            // view, with the login token, encoded device info and an "android_" release string in
            // its query.
            if (eventInfo.myVotes > 0) {
                voteBox.setVisibility(View.VISIBLE);
                voteBox.startAnimation(slideInAnimation);
                newYearVoteBox.startAnimation(hintHideAnimation);
            } else {
                String token = AppConfig.getInstance().tokenInfo.tokenValue;
                String deviceInfo = AppApplication.getInstance().getEncodedDeviceInfo();
                String osVer = "android_" + Build.VERSION.RELEASE;
                String url = String.format(Locale.getDefault(),
                        "https://site.example/app/events/newYear2016/?token=%s&uuid=%s&os=%s&ver=%d&issue=5&page=main&share_url=http://site.example/app/events/newYear2016/share.php",
                        token, deviceInfo, osVer, 275011010);
                Navigator.openWebView("", url);
            }
            break;
        case R.id.word_barrage_switch:
            barrageView.toggleBarrage();
            break;
        // The quit icon and the no-song tips action behave like player_work_back: they disable the
        // controls and then finish.
        case R.id.ktv_live_quit_iv:
        case R.id.tips_action_tv:
            if (playerController != null) {
                playerController.disableUnsupportedControls();
            }
            finish();
            break;
        // These three bottom actions are handled entirely by the header presenter.
        case R.id.work_play_comment2:
        case R.id.work_play_praise2:
        case R.id.work_play_share2:
            SongDetailPresenter controller = this.workInfoController;
            if (controller != null)
                controller.onClick(v);
            break;
        case R.id.work_play_rank:
        case R.id.work_play_rank2:
            SongDetailPresenter headerController;
            headerController = this.workInfoController;
            if (headerController != null) {
                headerController.share();
            }

            break;
        default:
            break;
        }
    }

    /**
     * Event 1049 carries the result of the song load started in handleLaunchIntent. It is acted on
     * only while that loading dialog is still showing; otherwise it is dropped. A null payload
     * means failure and finishes the screen. A SongSummary is played as a one-song playlist and
     * bound. Any other payload is treated as an Integer error code.
     */
    public void onEventMainThread(EventMessage event) {
        Object obj = event.data;
        switch (event.type) {
        case 1049:
            Dialog dialog = loadingDialog.getDialog();
            if (dialog == null || !dialog.isShowing())
                break;
            loadingDialog.dismissAllowingStateLoss();
            if (obj == null) {
                ToastUtil.showShort(R.string.get_song_failed, Gravity.CENTER);
                finish();
                break;
            } else if (obj instanceof SongSummary) {
                songSummary = (SongSummary)obj;
                Playlist playlist = new Playlist();
                playlist.addSongSummary(songSummary);
                PlayerEngine playerEngine = AppApplication.getInstance().getAccountModel().getPlayerEngine();
                playerEngine.setPlaylist(playlist);
                playerEngine.play();

                final String name = songSummary.name;
                if (name != null && name.length() > 0) {
                    this.titleText.setText(songSummary.name);
                }

                // Posts the same EventMessage2(2097) that initContent posts after its own setup,
                // now that a song has been bound.
                EventBus.getDefault().post(new EventMessage2(2097));

                // bindSongInfo must run before seekToPendingPosition because it may be what
                // creates workInfoController.
                bindSongInfo();

                seekToPendingPosition();
                resetCommentAndFetch();

            } else {
                int errorCode = (Integer) obj;
                // Error code 204008 keeps the screen open with the deleted-song tips and a back
                // action wired to this listener. Every other code toasts the server message and
                // finishes.
                if (204008 == errorCode) {
                    final View tips = this.findViewById(R.id.tips_no_song_layout);
                    tips.setVisibility(View.VISIBLE);
                    tips.findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);

                    TextView tv = (TextView) tips.findViewById(R.id.tips_info_tv);
                    tv.setText(R.string.song_is_deleted);

                    Drawable drawable = this.getResources().getDrawable(R.drawable.tips_cry_icon);
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                    TextView action = (TextView) tips.findViewById(R.id.tips_action_tv);
                    action.setText(R.string.back);
                    action.setOnClickListener(this);
                } else {
                    ToastUtil.showText(CommonUtils.getServerErrorMessage(errorCode), Gravity.CENTER);
                    finish();
                }
            }
            break;
        // Event 1051 switches to another song. A null or non-SongSummary payload is ignored, and
        // so is one with the same id as the current song, so replays of the same track do not
        // rebind. Otherwise the presenter is re-initialised, the views are rebound, the vote box
        // closes and the event info is fetched again.
        case 1051:
            if (obj == null || !(obj instanceof SongSummary)) {
                break;
            }
            SongSummary newSong = (SongSummary) obj;
            if (songSummary != null && newSong.id == songSummary.id) {
                break;
            }
            songSummary = newSong;
            final String title = songSummary.name;
            if (title != null && title.length() > 0) {
                titleText.setText(songSummary.name);
            }

            if (workInfoController != null) {
                workInfoController.init(this, songSummary);
            } else {
                workInfoController = new WorkPlayHeader(this, songSummary, playerController);
            }

            AppLog.debug(TAG, "B_SONG_CHANGED");

            bindSongInfo();
            hideVoteBox();
            resetCommentAndFetch();
            break;
            // The payload is the new video aspect ratio as a Float.
            case 1052:
                if (obj != null)
                    setVideoAspectRatio((Float)obj);
                break;
          // RefreshRunnable runs 30 ms later on mHandler instead of inside the event callback.
          case 1065:
                mHandler.postDelayed(new RefreshRunnable(this),30);
                break;
            // Shows the current eventInfo count again without a new request.
            case 1064:
                showJudgeCount();
                break;
        }
    }


    /**
     * The flag is cleared so the controllers accept the new intent's song. When handleLaunchIntent
     * returns true (a load is pending or the activity is finishing), only the event fetch runs.
     * Otherwise both controllers are built or re-fed here and the flag is set, so the bindSongInfo
     * call that follows skips that step.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        controllerInitialized = false;
        if (handleLaunchIntent(intent)) {
            resetCommentAndFetch();
            return;
        }
        resetCommentAndFetch();
        if (workInfoController == null)
            workInfoController = new WorkPlayHeader(this, songSummary, playerController);
        else if (!controllerInitialized)
            workInfoController.init(this, songSummary);

        AppLog.debug(TAG, "mWorkInfoController.init2");
        if (playerController == null)
            playerController = new SeekBarMediaController(this, songSummary, true);
        else if (!controllerInitialized){
            playerController.setSummary(songSummary);
        }
        controllerInitialized = true;
        bindSongInfo();
    }

    /**
     * i is the app bar's vertical offset: 0 when fully expanded and negative while collapsing. At
     * exactly 0 the overlay bar and player menu show; any collapse swaps in bottom_layout, and
     * bottomVisible limits the swap to state changes. The header turns into the solid title bar
     * once the offset passes the player height minus dpToPx(96). For example, a 1920 px player
     * with dpToPx returning 288 gives a threshold of -1632, so an offset of -1700 collapses it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (!bottomVisible) {
                bottomVisible = true;
                bottom_layout2.setVisibility(View.VISIBLE);
                bottom_layout.setVisibility(View.GONE);
                mPlayerMenu.setVisibility(View.VISIBLE);
            }
        } else {
            if (bottomVisible) {
                bottomVisible = false;
                bottom_layout.setVisibility(View.VISIBLE);
                bottom_layout2.setVisibility(View.INVISIBLE);
                mPlayerMenu.setVisibility(View.INVISIBLE);
            }
        }
        if (i < -(playerLayout.getHeight() - CommonUtils.dpToPx(this, 96))) {
            if (!headerCollapsed) {
                titleLayout.getBackground().setAlpha(255);
                titleLayout.setVisibility(View.VISIBLE);
                ktv_live_header_layout.setVisibility(View.GONE);
                headerCollapsed = true;
            }
        } else {
            if (headerCollapsed) {
                titleLayout.setVisibility(View.GONE);
                ktv_live_header_layout.setVisibility(View.VISIBLE);
                headerCollapsed = false;
            }
        }
    }

    /**
     * The update check runs only while the screen is resumed; onResume starts it and this stops
     * it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppApplication.getInstance().cancelUpdateCheck();
    }

    @Override
    protected void onRestart() {
        // The presenter resumes before the framework restart callbacks run, mirroring the pause in
        // onStop.
        final SongDetailPresenter controller = this.workInfoController;
        if (controller != null) {
            controller.resume();
        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppApplication.getInstance().startUpdateCheck();
    }

    /**
     * Only a video that is still playing is affected: its listener is marked foreground again and
     * the controller rebinds to the player. This pairs with onStop, which marks it backgrounded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (songSummary != null && songSummary.isVideo) {
            PlayerController player = playerController;
            if (player != null && player.isPlaying()) {
                PlayerListener playerListener = AppApplication.getInstance().getAccountModel().getPlayerListener();
                if (playerListener != null) {
                    playerListener.setBackgrounded(false);
                    playerController.bindPlayer();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Audio-only works and paused videos leave the listener's background flag untouched.
        if (songSummary != null && songSummary.isVideo) {
            PlayerController player = playerController;
            if (player != null && player.isPlaying()) {
                PlayerListener playerListener = AppApplication.getInstance().getAccountModel().getPlayerListener();
                if (playerListener != null)
                    playerListener.setBackgrounded(true);
            }
        }
        final SongDetailPresenter controller = this.workInfoController;
        if (controller != null) {
            controller.pause();
        }
        super.onStop();
    }

    /**
     * Tears down what setup started: the disc spin, the barrage, the posted layout check, the
     * controller's attachment, the presenter, the EventBus registration and the ApiClient
     * listener. The engine is stopped only when the player listener reports it is not playing, so
     * ongoing playback continues after the screen closes. discAnimator can be null when
     * initContent returned early, hence the check.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        melodyPanelAnimating = false;
        if (discAnimator != null) {discAnimator.cancel();}
        barrageView.stop();
        if (mHandler != null) {mHandler.removeCallbacks(layoutCheckRunnable);}
        if (playerController != null) {
            playerController.onDetached();
            PlayerListener playerListener = AppApplication.getInstance().getAccountModel().getPlayerListener();
            if (playerListener != null && !playerListener.isPlaying())
                AppApplication.getInstance().getAccountModel().getPlayerEngine().stop();
        }
        if (workInfoController != null)
            workInfoController.release();
        workInfoController = null;
        EventBus.getDefault().unregister(this);
        workService.unregisterListener(this);
        // Undoes the zero alpha that bindSongInfo put on the title background.
        if (titleLayout != null)
            titleLayout.getBackground().setAlpha(255);
        ManagerProvider.release();
    }

    /**
     * The WorkNewDurationCheckTask runs on a new thread, off the main thread.
     */
    public void checkUserState() {
        new Thread(new WorkNewDurationCheckTask(this)).start();
    }

    /**
     * true slides the panel in to translationX 0 and false slides it right by its width. Each call
     * is ignored while a previous slide is still running.
     */
    private void toggleMelodyPanel(boolean b){
        if (melodyPanelAnimating)
            return;
        melodyPanelAnimating = true;
        if(b){
            ll_melody_info.setVisibility(View.VISIBLE);
            ll_melody_info.animate().translationX(0).setDuration(350).setListener(new WorkNewAnimatorListener(this)).start();
        }else{
            ibtn_music.setVisibility(View.VISIBLE);
            ll_melody_info.animate().translationX(ll_melody_info.getMeasuredWidth()).setDuration(350).setListener(new WorkNewMelodyPanelInvisibleListener(this)).start();
        }
    }

    /**
     * Resolves the song in priority order: the "info" parcel, then a positive "songId" loaded
     * asynchronously, then the engine's current track. Returns true when the caller must stop
     * binding, either because a load is pending (the result comes back as event 1049) or because
     * there is no song and the activity is finishing. Returns false once songSummary is set.
     */
    private boolean handleLaunchIntent(Intent intent) {
        entrySource = SongListHelper.getFromType(intent);
        fromSource = intent.getStringExtra("from");
        songSummary = intent.getParcelableExtra("info");
        boolean play = intent.getBooleanExtra("play", false);
        hasMoreData = intent.getBooleanExtra("HasMoreData", false);
        long songId = intent.getLongExtra("songId", 0);

        progressBar.getThumb().setAlpha(255);

        // Any ACTION_TO command is run later through scheduleAction.
        final String actionTo = intent.getStringExtra("ACTION_TO");
        if (!TextUtils.isEmpty(actionTo))
            scheduleAction(actionTo);

        if (null == songSummary) {
            if (songId > 0) {
                SongApi.getInstance().loadSongInfo(songId);
                // The loading dialog is added with commitAllowingStateLoss so it still works when
                // the intent arrives after state is saved. Event 1049 later checks that this
                // dialog is showing.
                loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.get_melody), true);
                FragmentManager fragmentMgr = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentMgr.beginTransaction();
                transaction.add(loadingDialog, "AlertLoadingDialog");
                transaction.commitAllowingStateLoss();
                return true;
            }
            TrackInfo trackInfo = AppApplication.getInstance().getAccountModel().getPlayerEngine().getCurrentTrack();
            if (trackInfo != null) {
                songSummary = trackInfo.getSongSummary();
                // A current track that is not the playlist's selected one forces playback. A
                // matching one is marked as current, so no restart is requested.
                if (trackInfo != AppApplication.getInstance().getAccountModel().getPlayerEngine().getPlaylist().getSelectedTrack())
                    play = true;
                else
                    isCurrentTrack = true;
            }
            // With no song at all, the notification with id 667667 is cancelled, the no-song
            // screen is opened and this activity finishes.
            if (songSummary == null) {
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(667667);

                ActivityStackManager.startTopActivityOfClass(NoSongPlayActivity.class);
                finish();
                return true;
            }
        }
        if (play) {
            // This controller is constructed with false as its third argument, unlike the one
            // bindSongInfo builds from isCurrentTrack.
            if (playerController == null)
                playerController = new SeekBarMediaController(this, songSummary, false);
            playerController.startPlayer();
        }

        final String name = songSummary.name;
        if (name != null && name.length() > 0) {
            this.titleText.setText(songSummary.name);
        }
        updateChorusViews();
        return false;
    }

    private void scheduleAction(String actionTo) {
        // Runs the command 500 ms later on mHandler, which must already exist. initContent creates
        // it before calling handleLaunchIntent.
        mHandler.postDelayed(new WorkNewCommandRunnable(this, actionTo), 500L);
    }

    /**
     * The order of steps matters here. Views are injected and the content set before any lookup.
     * mHandler is created before handleLaunchIntent, which may schedule on it. EventBus and
     * ApiClient listeners are registered before the first checkInEvent request so its reply
     * reaches onData. When handleLaunchIntent returns true, binding, disc rotation, the layout
     * listeners and the aspect-ratio setup are all skipped, and the 1049 handler binds later.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The no-title feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View rootView = getLayoutInflater().inflate(R.layout.act_work_new, null);
        ViewInjector.injectViewsToSuperclass(this, rootView, this);
        super.setContentView(rootView);
        MediaControllerHelper.pausePlayback(true);
        controllerInitialized = false;
        workService = ApiClient.getInstance();
        topAppBarLayout = (AppBarLayout) findViewById(R.id.work_top_app_bar_layout);
        playerLayout = findViewById(R.id.player_layout);
        barrageView = (BarrageView) findViewById(R.id.pop_view);
        titleText = (TextView) findViewById(R.id.work_title_tv);
        topLayout = findViewById(R.id.work_top_layout);
        titleLayout = findViewById(R.id.work_title_layout);
        // A ColorDrawable is used so that bindSongInfo and onOffsetChanged can change its alpha.
        ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.defined_red));
        titleLayout.setBackground(drawable);
        pauseImage = (ImageView)findViewById(R.id.pause);
        pauseImage.setImageResource(R.drawable.pause_cb);
        playStateLayout = findViewById(R.id.play_state_layout);
        progressBar = (SeekBar)findViewById(R.id.mediacontroller_progress);
        videoFrame = (FullAspectRatioFrameLayout) findViewById(R.id.video_frame);
        findViewById(R.id.player_touch_layout).setOnClickListener(this);
        findViewById(R.id.work_play_more).setOnClickListener(this);
        commentLayout = findLinearLayout(R.id.ll_go_comment);
        commentLayout.setVisibility(View.GONE);
        commentLayout.setOnClickListener(this);
        judgeNumText = findTextView(R.id.tv_judg_num);
        topAppBarLayout.addOnOffsetChangedListener(this);
        infoCommLayout = findViewById(R.id.work_info_comm_layout2);

        voteBox = findViewById(R.id.box_vote);
        newYearVoteBox = findViewById(R.id.box_new_year_vote);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
        Animation.AnimationListener animationListener = new WorkNewVoteBoxAnimationListener(this);
        hintShowAnimation = AnimationUtils.loadAnimation(this, R.anim.seekbar_hint_popup_show);
        hintHideAnimation = AnimationUtils.loadAnimation(this, R.anim.seekbar_hint_popup_hide);
        hintShowAnimation.setAnimationListener(animationListener);
        hintHideAnimation.setAnimationListener(animationListener);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        barrageSwitch = (CheckBox) findViewById(R.id.word_barrage_switch);
        barrageSwitch.setOnClickListener(this);
        boolean isBarrageOn = AppSettings.getInstance().isBarrageSwitch();
        barrageSwitch.setChecked(isBarrageOn);

        pauseImage.setClickable(true);
        pauseImage.setOnClickListener(this);
        findViewById(R.id.player_work_back).setOnClickListener(this);
        findViewById(R.id.work_play_rank).setOnClickListener(this);

        playerAvatar = (AvatarView) findViewById(R.id.player_avatarview);
        scoreText = (TextView) findViewById(R.id.tv_score);
        canVoteText = (TextView) findViewById(R.id.tv_can_vote);
        rangeText = (TextView) findViewById(R.id.tv_range);
        voteText = (TextView) findViewById(R.id.tv_vote);
        voteButton = (Button) findViewById(R.id.btn_vote);

        mHandler = new Handler();
        mHandler.post(layoutCheckRunnable);
        EventBus.getDefault().register(this);
        // One request registers this activity for both event commands that onData routes on.
        ApiRequest request = new ApiRequest("event.checkInEvent");
        request.addCommand("event.voteForSong");
        workService.registerListener(this, request);
        giftAnimLayout = (LinearLayout) findViewTyped(R.id.rl_anim);
        giftAnimLayout.setVisibility(View.GONE);
        if (handleLaunchIntent(getIntent())) {
            resetCommentAndFetch();
            return;
        }
        resetCommentAndFetch();

        bindSongInfo();

        checkUserState();
        // The promo frame is shown only during the promotional period; otherwise it keeps its
        // layout state.
        if (CommonUtils.isInPromoPeriod())
            findViewById(R.id.iv_frame).setVisibility(View.VISIBLE);

        ktv_live_header_layout.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        // Both global-layout listeners are attached after the views are set, so they see measured
        // sizes, which the menu and panel slide distances rely on.
        mPlayerMenu.getViewTreeObserver().addOnGlobalLayoutListener(new WorkNewPlayerMenuLayoutListener(this));

        EventBus.getDefault().post(new EventMessage2(2097));

        startDiscRotation();
        ll_melody_info.setVisibility(View.INVISIBLE);
        ll_melody_info.getViewTreeObserver().addOnGlobalLayoutListener(new WorkNewMelodyPanelLayoutListener(this));
        // Starts from the engine's static aspectRatio, before any 1052 event updates it.
        setVideoAspectRatio(PlayerEngineImpl.aspectRatio);
    }

    /**
     * Does nothing below KitKat, and turning translucency on also requires the base class's
     * statusBarAllowed. The flag is set or cleared under its own mask. The player and touch
     * layouts are then resized to the screen height plus the status-bar inset; for example, 1920 +
     * 72 gives 1992 px.
     */
    @Override
    public void setTranslucentStatusBar(boolean b) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;
        if (b && !super.statusBarAllowed)
            return;
        getWindow().setFlags(b ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarHelper statusBarHelper = new StatusBarHelper(this);
        statusBarHelper.setTranslucent(b);
        if (b)
            setStatusBarColor(statusBarHelper);
        StatusBarHelper.StatusBarInsets insets = statusBarHelper.getInsets();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels + insets.getHeight(false));
        findViewById(R.id.player_layout).setLayoutParams(params);
        FrameLayout.LayoutParams touchParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dm.heightPixels + insets.getHeight(false));
        findViewById(R.id.player_touch_layout).setLayoutParams(touchParams);
    }

    /**
     * The barrage overlay's height is the screen width divided by the ratio, centred, and the int
     * cast truncates. For example, 1080 / 1.7778 = 607.49 gives 607 px.
     */
    private void setVideoAspectRatio(float aspectRatio){
        videoFrame.setAspectRatio(aspectRatio);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = (int) (width / aspectRatio);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.CENTER;
        pop_view.setLayoutParams(params);
    }

    /**
     * parseParams splits the request key, and its "cmd" entry picks the handler. Keys that cannot
     * be parsed, and empty commands, are ignored. A checkInEvent reply replaces eventInfo and
     * shows the count. A voteForSong reply is accepted but not used.
     */
    @Override
    public void onData(String key, Object data) {
        Map<String, String> params = workService.parseParams(key);
        if (params == null)
            return;
        String command =  params.get("cmd");
        if (command != null && command.length() != 0) {
            if (command.equals("event.checkInEvent")) {
                Response resp = new Response((JSONObject) data);
                eventInfo = resp.parseData(EventDataInfo.class);
                showJudgeCount();
            } else if (command.equals("event.voteForSong")) {
            }
        }
    }

    /**
     * A failed request leaves eventInfo unchanged and the rating entry hidden by
     * resetCommentAndFetch.
     */
    @Override
    public void onError(String key, HttpError error) {}

    /**
     * The menu is dismissed before each action. Index 0 is favourite, 1 follow, 2 red wallet, 3
     * song info, 4 track list, 5 recharge and 6 report. Actions 0, 1 and 5 run only when
     * checkLogin(true) returns false. For favourite, the anchor is disabled before toggleFavorite
     * is called.
     */
    @Override
    public void onMenuItemClick(int index, View anchor, DialogFragment dialog) {
        dialog.dismissAllowingStateLoss();
        switch (index) {
        case 0:
            if (!LoginController.getInstance().checkLogin(true)) {
                anchor.setEnabled(false);
                if (workInfoController != null)
                    workInfoController.toggleFavorite();
            }
            break;
        case 1:
            if (!LoginController.getInstance().checkLogin(true)) {
                if (workInfoController != null)
                    workInfoController.requestFollow();
            }
            break;
        case 2:
            if (workInfoController != null) {
                workInfoController.openRedWallet(anchor);
            }
            break;
        case 3:
           openSongInfoActivity();
            break;
        case 4:
            if (workInfoController != null) {
                DialogFragment fragment = JudgeSongListDialog.newInstance(entrySource, workInfoController.getTrackList(), workInfoController.getSelectedIndex(),
                        workInfoController.getPlaybackMode(), hasMoreData, false);
                fragment.show(getSupportFragmentManager(), null);
            }
            break;
        case 5:
            if (!LoginController.getInstance().checkLogin(true)) {
                if (workInfoController != null) {
                    showRechargePage();
                }
            }
            break;
        case 6:
            if (workInfoController != null) {
                workInfoController.showReportDialog();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Handles playlist, gift and recommendation updates. Every case except the gift animation
     * (2082) forwards to the presenter only while it exists.
     */
    public void onEventMainThread(EventMessage3 event) {
        switch (event.type) {
            case 2045:
                int position = (Integer) event.data;
                if (workInfoController != null) {
                    workInfoController.setSelectedIndex(position);
                }
                break;
            case 2046:
                if (workInfoController != null) {
                    Playlist.PlaylistPlaybackMode mode = (Playlist.PlaylistPlaybackMode) event.data;
                    workInfoController.setPlaybackMode(mode);
                }
                break;
            case 2081:
                if (workInfoController != null) {
                    AppLog.error("Chat", "刷新送礼列表");
                    // The payload is a "userId,cost" string, and the cost is parsed as a double
                    // and truncated. For example, "12,5.9" gives user 12 and cost 5.
                    String[] strings = event.data.toString().split(",");
                    final long userId = Long.parseLong(strings[0]);
                    final double cost = Double.parseDouble(strings[1]);
                    workInfoController.onGiftSent(userId, (int) cost);
                }
                break;
            case 2078:
                if (workInfoController != null) {
                    workInfoController.onRecommendCheckResult((Integer) event.data);
                }
                break;
            case 2080:
                if (workInfoController != null) {
                    workInfoController.decreaseRemainingNum();
                }
                break;
            case 2082:
                // The payload is an Object[] holding the GiftInfo and then its count. The layout
                // is reset to visible, opaque and zero scale before each run, so repeated gifts
                // restart cleanly.
                Object[] objects = (Object[]) event.data;
                GiftInfo item = (GiftInfo) objects[0];
                int number = (int) objects[1];
                giftAnimLayout.setVisibility(View.VISIBLE);
                giftAnimLayout.setAlpha(1.0f);
                giftAnimLayout.setScaleX(0f);
                giftAnimLayout.setScaleY(0f);
                // Loads the gift icon into img_gift_2 at 90x90, centre-cropped, with every variant
                // kept in Glide's disk cache. tv_count then shows the count as "x" plus the
                // number, for example "x3".
                DrawableTypeRequest<String> request = Glide.with(getActivityContext()).load("http://site.example/image/tool/" + item.icon);
                request.centerCrop();
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.override(90, 90);
                request.into((ImageView) findViewById(R.id.img_gift_2));
                ((StrokeTextView) findViewById(R.id.tv_count)).setText("x" + number);

                AnimatorSet animatorSet = new AnimatorSet();

                // The gift rises from three quarters to one quarter of the screen height, using
                // integer division. For example, 1920 px gives startY 960 + 480 = 1440 and endY
                // 960 - 480 = 480.
                int yAxis = getResources().getDisplayMetrics().heightPixels;

                int startY = (yAxis / 2) + ((yAxis / 2) / 2);

                int endY = (yAxis / 2) - ((yAxis / 2) / 2);
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(giftAnimLayout, "translationY", startY, endY);
                anim1.setDuration(1500);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(giftAnimLayout, "alpha", 1.0f, 0.9f, 0.0f);
                anim2.setDuration(300);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(giftAnimLayout, "scaleX",0.0f,1.0f);
                anim3.setDuration(750);
                ObjectAnimator anim4 = ObjectAnimator.ofFloat(giftAnimLayout, "scaleY",0.0f,1.0f);
                anim4.setDuration(750);
                // The 1500 ms rise runs with the two 750 ms scale-ups; the 300 ms fade to 0 starts
                // only after all three end.
                animatorSet.play(anim1).with(anim3).with(anim4).before(anim2);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.start();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the latest has-more value so the next track-list dialog opens with it.
     */
    @Override
    public void onHasMoreChanged(boolean hasMore) {
        hasMoreData = hasMore;
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }
}
