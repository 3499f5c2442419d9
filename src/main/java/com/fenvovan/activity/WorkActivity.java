/*
 * Shows the detail page for one song or video work. The work comes from the launching intent, from
 * the player engine's current track, or from an asynchronous lookup by song id; the page then
 * binds it to a PlayMusicController and a SongDetailPresenter and to its header views. Updates
 * arrive through EventBus onEventMainThread overloads, ApiClient onData replies for the check-in
 * and vote commands, and callbacks from the more-menu and judge-list dialogs. The songSummary
 * field is the shared state that intents and song-change events replace. releaseResources detaches
 * the controllers and unregisters from EventBus and ApiClient.
 */
package com.fenvovan.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.api.SongApi;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.audio.PlayerEngineImpl;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.BarrageView;
import com.fenvovan.component.FullAspectRatioFrameLayout;
import com.fenvovan.controller.LoginController;
import com.fenvovan.controller.PlayMusicController;
import com.fenvovan.controller.SongDetailPresenter;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.dialog.JudgeSongListDialog;
import com.fenvovan.dialog.MoreInfoDialog;
import com.fenvovan.dialog.RatingDialog;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.ktv.beans.gson.KtvGiftInfo;
import com.fenvovan.ktv.msg.KtvMessage;
import com.fenvovan.ktv.utils.UserDisplayUtils;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.EventDataInfo;
import com.fenvovan.model.gson.GiftInfo;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ManagerProvider;
import com.fenvovan.util.MediaControllerHelper;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.SongListHelper;
import com.fenvovan.util.StrokeTextView;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.utils.GsonHelper;


import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class WorkActivity extends BaseActivity implements View.OnClickListener,AppBarLayout.OnOffsetChangedListener, ApiClient.DataListener, MoreInfoDialog.MenuActionListener, JudgeSongListDialog.HasMoreListener
{
	private static final String TAG = "WorkActivity";
	AlertDialog alertDialog = null;
	private String fromSource = "";
	private AppBarLayout appBarLayout;
	/**
	 * The playerLayout height minus the title height gives the collapse threshold in
	 * onOffsetChanged; topLayout's minimum height grows by the status bar inset in
	 * setTranslucentStatusBar.
	 */
	private View playerLayout,topLayout;
	BarrageView barrageView;//弹幕控件
	private FullAspectRatioFrameLayout videoFrame;
	private TextView titleText, judgeNumText;//本作评分人数
	/**
	 * Set to true in parseIntent only when the engine's current track is also the playlist's
	 * selected track; the code never sets it back to false. It reaches PlayMusicController only
	 * when bindSongInfo first creates the controller.
	 */
	private boolean isCurrentTrack;
	private View workInfoCommLayout;
	SongDetailPresenter workInfoController;

	/**
	 * Cleared by onNewIntent and initContent and set by bindSongInfo and onNewIntent. While it is
	 * true, bindSongInfo does not reinitialize controllers that already exist, so one bind pass
	 * initializes them once.
	 */
	private boolean controllersInitialized;
	/**
	 * Read from the "HasMoreData" extra, updated by onHasMoreChanged, and passed to
	 * JudgeSongListDialog from menu item 4.
	 */
	private boolean hasMoreData;
	private int sourceType;
	/**
	 * Read from the "commentId" extra and consumed once by applyPendingComment.
	 */
	private long commentId;//评论id
	Handler callbackHandler = new Handler(new AutoHideTipsCallback(this));//自动隐藏引导回调处理器
	/**
	 * Starts as an empty instance so the vote and rating click handlers can read its fields before
	 * any checkInEvent reply; onData replaces it with the parsed reply.
	 */
	private EventDataInfo eventInfo = new EventDataInfo();
	View titleLayout;
	View playStateLayout;
	/**
	 * Records which side of the collapse threshold the app bar was on, so onOffsetChanged restyles
	 * the title only when the offset crosses it.
	 */
	volatile boolean isTitleCollapsed;
	/**
	 * showPlayControls returns early while this is true; both showPlayControls and
	 * hidePlayControls set it before starting their animation.
	 */
	volatile boolean isPlayStateAnimating; //播放操作条是否动画播放中
	private SongSummary songSummary;
	private LinearLayout commentLayout;
	private View voteBox;
	View newYearVoteBox;
	private TextView scoreText;
	private TextView canVoteText;
	private TextView rangeText;
	private TextView voteText;
	private Button voteButton;
	private LinearLayout giftAnimLayout;
	private AvatarView avatarView;
	private AlertLoadingDialog loadingDialog;

	/**
	 * The slide animations are loaded once in initContent and reused for every vote-box show and
	 * hide.
	 */
	private Animation slideInAnim;
	private Animation slideOutAnim;
	private Animation popupShowAnim;
	private Animation popupHideAnim;
	Animation shakeAnim;
	SeekBar progressBar;
	private ImageView pauseButton;
	/**
	 * Created in initContent with the no-argument constructor, so it posts to the looper of the
	 * thread that runs initContent.
	 */
	Handler mHandler;
	CheckBox barrageSwitch;//弹幕开关
	private StatusBarHelper statusBarHelper2;
	PlayMusicController playController;
	private ApiClient workDataManager;
	/**
	 * Posted once in initContent and removed in releaseResources.
	 */
	private Runnable initTask = new CommentAutoPlayTask(this);//自动播放歌曲
	/**
	 * showPlayControls removes any pending run of this task from mHandler.
	 */
	private Runnable hideControlsTask = new WorkRefreshRunnable(this);//自动隐藏播放状态栏
	/**
	 * Holds the title alpha from just before a collapse, so an expand can restore it.
	 */
	private float savedTitleAlpha;

	/**
	 * 更新歌曲详情布局
	 */
	private void updateSingleSongLayout() {
		// Chorus works show the second header and the chorus box and hide the single-singer
		// avatar; solo works get the reverse. songSummary must be non-null here.
		if (songSummary.isChorus) {
			findViewById(R.id.single_song_avatar_layout).setVisibility(View.GONE);
			findViewById(R.id.work_play_info_heard2).setVisibility(View.VISIBLE);
			findViewById(R.id.box_new_year_chorus).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.single_song_avatar_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.work_play_info_heard2).setVisibility(View.GONE);
			findViewById(R.id.box_new_year_chorus).setVisibility(View.GONE);

		}
	}

	/**
	 * 隐藏输入法
	 */
	final void hideKeyboard()
	{
		// If no view has focus there is no window token to pass, so the method returns without
		// hiding anything.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        /* hide soft keyboard */
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

	/**
	 * 设置界面显示内容
	 */
	private void bindSongInfo()
	{
		// songSummary must be non-null; every caller reaches this only after parseIntent or an
		// event handler has set it.
		avatarView.setUid(songSummary.uid);
		avatarView.setName(songSummary.nick);
		// The title background starts fully transparent; onOffsetChanged sets it to 255 once the
		// bar collapses.
		titleLayout.getBackground().setAlpha(0);
		// A missing controller is created with the current song; an existing one is given the new
		// summary only when this bind pass has not initialized it yet.
		if (playController == null)
			playController = new PlayMusicController(this, songSummary, isCurrentTrack);
		else if (!controllersInitialized)
		{
			playController.setSummary(songSummary);
		}
		if (workInfoController == null)
			workInfoController = new SongDetailPresenter(this, songSummary, playController);
		else if (!controllersInitialized)
			workInfoController.init(this, songSummary);
		AppLog.error(TAG, "mWorkInfoController.init1");
		// Later calls in the same pass now skip reinitialization. onNewIntent clears the flag
		// again for the next intent.
		controllersInitialized = true;

		TextView micText = findTextView(R.id.work_play_info_mic);
		TextView eqText = findTextView(R.id.work_play_info_eq);
		// Only a value of 1 selects the earphone label; any other value, such as 0 or 2, selects
		// the no-earphone label.
		if (songSummary.singWithMic ==1) {
			micText.setText(R.string.sing_with_earphone);
		} else {
			micText.setText(R.string.sing_without_earphone);
		}
		// Indexes 0 to 3 pick named reverb labels, and -1 gets the same label as 3. Any other
		// value, for example 7, shows the custom label.
		switch (songSummary.eqIndex) {
			case 0:
				eqText.setText(R.string.reverber_studio);
				break;
			case 1:
				eqText.setText(R.string.reverber_karaoke);
				break;
			case 2:
				eqText.setText(R.string.reverber_limpid);
				break;
			case 3:
				eqText.setText(R.string.reverber_theater);
				break;
			case -1:
				eqText.setText(R.string.reverber_theater);
				break;
			default:
				eqText.setText(R.string.reverber_custom);
				break;
		}
		updateSingleSongLayout();
	}

	/**
	 *显示活动剩余次数
	 */
	private void showEventCount() {
		// Fills the event_last_count format with judgeNum and shows the rating entry again after
		// refreshWorkInfo hid it.
		judgeNumText.setText(String.format(getString(R.string.event_last_count), eventInfo.judgeNum));
		commentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示播放操作条
	 */
	private void showPlayControls() {
		// Repeated calls during the slide-in, such as onAttachedToWindow followed by a tap, do not
		// restart the animation.
		if (isPlayStateAnimating)
			return;

		isPlayStateAnimating = true;
		playStateLayout.setVisibility(View.VISIBLE);
		// Cancels any pending auto-hide, so the bar is not hidden right after it reappears.
		mHandler.removeCallbacks(hideControlsTask);
		barrageSwitch.setVisibility(View.VISIBLE);
        // Makes the seek bar thumb fully opaque again.
        progressBar.getThumb().setAlpha(255);
		Animation slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
		slideUpAnim.setInterpolator(new WorkAlphaInterpolator(this));
		slideUpAnim.setAnimationListener(new WorkAnimationEndListener(this));
		playStateLayout.startAnimation(slideUpAnim);
	}

	/**
	 * 隐藏播放操作条
	 */
	final void hidePlayControls() {
		// Only a visible bar is animated out; taps on a hidden bar go to showPlayControls instead.
		if (playStateLayout.getVisibility() != View.VISIBLE)
			return;

		isPlayStateAnimating = true;
		Animation slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
		slideDownAnim.setInterpolator(new WorkFadeInterpolator(this));
		// Keeps the slid-out end state on screen after the animation ends instead of snapping
		// back.
		slideDownAnim.setFillAfter(true);
		slideDownAnim.setAnimationListener(new WorkFadeOutListener(this));
		playStateLayout.startAnimation(slideDownAnim);
	}

	/**
	 * 处理从intent传入的评论id
	 */
	private void applyPendingComment() {
		// commentId is cleared only when the presenter exists; otherwise it is kept for a later
		// call. For example, extra 42 gives one checkComment(42) call, then 0.
		if (workInfoController != null)
		{
			if (commentId > 0)
				workInfoController.checkComment(commentId);

			//清除过去的发送的数据
			commentId = 0;
		}
	}

	/**
	 * 获取歌曲评分人数
	 */
	public void refreshWorkInfo() {
		// Hides the rating entry until the checkInEvent answer arrives; onData then
		// shows it again through showEventCount.
		commentLayout.setVisibility(View.GONE);
		//请求更新评论信息
		if (songSummary == null)
			return;
		// The reply returns through onData with cmd event.checkInEvent; that branch refills
		// eventInfo and calls showEventCount.
		workDataManager.checkInEvent(songSummary.id);
	}

	/**
	 * 隐藏投票框
	 */
	public void hideVoteBox() {
		//设置投票动画
		if (voteBox.getVisibility() == View.VISIBLE) {
			// voteBox is set to GONE right after its slide-out starts. newYearVoteBox only gets
			// popupHideAnim, and its visibility is left unchanged.
			voteBox.startAnimation(slideOutAnim);
		    voteBox.setVisibility(View.GONE);
		}
		//设置浮出动画
		if (newYearVoteBox.getVisibility() == View.VISIBLE) {
			newYearVoteBox.startAnimation(popupHideAnim);
		}
	}

	/**
	 * 为歌曲投票
	 */
	public void loadVoteInfo() {
		if (songSummary == null)
			return;
		// onData deliberately ignores the event.voteForSong reply, so the screen does not change
		// after a vote.
		workDataManager.voteForSong(songSummary.id);
	}

	/**
	 * 查看歌曲详情
	 */
	public void openSongInfo() {
		if (songSummary == null)
			return;

		long melodyId;
		boolean isChorus;
		// A chorus work links to its source chorus when chorusSourceId is positive, otherwise to
		// its own id. For example, chorusSourceId 0 and id 812 gives 812. A solo work uses
		// melodyId.
		if (songSummary.isChorus) {
			isChorus = true;
			melodyId = songSummary.chorusSourceId > 0 ? songSummary.chorusSourceId : songSummary.id;
		} else {
			isChorus = false;
			melodyId = songSummary.melodyId;
		}
		// Zero or negative ids mean there is no melody page to open, so the user gets a toast
		// instead.
		if (melodyId <= 0) {
			ToastUtil.showShort(R.string.song_no_melody, Gravity.CENTER);
			return ;
		}
		Intent intent = new Intent(this, SongInfoActivity.class);
		intent.putExtra("isChorus", isChorus);
		// The long id is narrowed to an int extra.
		intent.putExtra("songId", (int) melodyId);
		startActivity(intent);
	}

	/**
	 * 回调处理结果
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every result goes only to the presenter; when the presenter is null the result is
		// dropped.
		if (workInfoController != null)
			workInfoController.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 在窗口显示时显示操作条
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		showPlayControls();
	}

	/**
	 * 处理返回键
	 */
	@Override
	public void onBackPressed() {
		// The presenter gets the first chance to consume Back; if it does, the activity stays
		// open.
		if (workInfoController != null && workInfoController.interceptBack())
			return;

		// Same call as in the on-screen back button path of onClick, before the activity closes.
		if (playController != null)
			playController.disableUnsupportedControls();

		super.onBackPressed();
	}

	/**
	 * 处理点击控件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.work_play_rank:
				if (workInfoController != null)
					workInfoController.share();
				break;
			case R.id.pause:
				if (playController != null)
					playController.togglePlayback();
				break;
			case R.id.iv_vote:
				// Opening the vote box slides it in and hides the popup; the close button reverses
				// this.
				voteBox.setVisibility(View.VISIBLE);
				voteBox.startAnimation(slideInAnim);
				newYearVoteBox.startAnimation(popupHideAnim);
				break;
			case R.id.iv_close_box_vote:
				newYearVoteBox.startAnimation(popupShowAnim);
				voteBox.startAnimation(slideOutAnim);
				voteBox.setVisibility(View.GONE);
				break;
			case R.id.btn_vote:
				loadVoteInfo();
				break;
			// The back action of the deleted-song tips layout, wired up in the 1049 handler, falls
			// through to the normal back handling.
			case R.id.tips_action_tv:
			case R.id.player_work_back://返回
				if (playController != null) {
					playController.disableUnsupportedControls();
				}
				finish();
				break;
			case R.id.player_touch_layout:
				if (playStateLayout.getVisibility() == View.VISIBLE)
					hidePlayControls();
				else
					showPlayControls();
				break;
			case R.id.tv_vote:
				// With votes left the vote box opens. Otherwise an event web page opens, with the
				// token, the encoded device info and "android_" plus the OS release put into its
				// query.
				if (eventInfo.myVotes > 0) {
					voteBox.setVisibility(View.VISIBLE);
					voteBox.startAnimation(slideInAnim);
					newYearVoteBox.startAnimation(popupHideAnim);
				} else {
					Navigator.openWebView("", String.format(Locale.getDefault(),
							"https://app-host.example/app/events/newYear2016/?token=%s&uuid=%s&os=%s&ver=%d&issue=5&page=main&share_url=http://app-host.example/app/events/newYear2016/share.php",
							AppConfig.getInstance().tokenInfo.tokenValue, AppApplication.getInstance().getEncodedDeviceInfo(),
							"android_" + Build.VERSION.RELEASE, 275011010));
				}
				break;
			case R.id.ll_go_comment://点击评价
				if (eventInfo != null) {
					// A judgeNum of 0 gives mode 3. Otherwise mode 2 applies when myStar is 0 and
					// mode 1 when it is not; for example, judgeNum 2 and myStar 4 give mode 1.
					int mode = 3;
					if (eventInfo.judgeNum != 0){
						mode = eventInfo.myStar == 0 ? 2 : 1;
					}
					RatingDialog.newInstance(mode, songSummary.id, eventInfo).show(getSupportFragmentManager(), null);
					// The entry stays hidden until a later checkInEvent reply or a 1064 event
					// shows it again.
					commentLayout.setVisibility(View.GONE);
				}
				break;
			//本歌曲更多信息
			case R.id.work_play_more:
				if (workInfoController == null)
					return;
				// The dialog's flags come from the presenter's current favorite and red-wallet
				// state; the layout id is added to its arguments before show.
				MoreInfoDialog dialog = MoreInfoDialog.newInstance(
						workInfoController.isFavorited(), workInfoController.isRedWalletEnabled(), workInfoController.isRedWalletEmpty(), workInfoController.getRedWalletCountdown(), workInfoController.getRemainingNum());
				dialog.getArguments().putInt("layout", R.layout.dialog_more_work);
				dialog.show(getSupportFragmentManager(), null);
				//设置控件红包消失
				findViewTyped(R.id.tv_red_wallet).setVisibility(View.GONE);
				break;
			case R.id.word_barrage_switch://弹幕开关
				barrageView.toggleBarrage();
				break;
		}
	}

	/**
	 * 处理event
	 * @param event
	 */
	public void onEventMainThread(EventMessage event)
	{
		// EventBus calls this overload on the main thread for EventMessage posts; the type picks
		// the branch.
		Object obj = event.data;
		switch (event.type) {
			case 1049://收到歌曲信息
				// A 1049 message is acted on only while the loading dialog is showing. That dialog
				// exists only when parseIntent took the songId path, so any other 1049 reply is
				// ignored.
				Dialog dialog = loadingDialog.getDialog();
				if (dialog != null && dialog.isShowing()) {
					loadingDialog.dismissAllowingStateLoss();

					// A null payload means the lookup failed, so a toast is shown and the page
					// closes.
					if (obj == null) {
						ToastUtil.showShort(R.string.get_song_failed, Gravity.CENTER);
						finish();
					} else {
						if (obj instanceof SongSummary) {
							// The fetched work becomes a one-song playlist and starts playing at
							// once.
							songSummary = (SongSummary) obj;
							//创建新的播放列表
							Playlist playlist = new Playlist();
							playlist.addSongSummary(songSummary);
							//使用播放引擎播放
							PlayerEngine playerEngine = AppApplication.getInstance().getAccountModel().getPlayerEngine();
							playerEngine.setPlaylist(playlist);
							playerEngine.play();

							if (songSummary.name != null && songSummary.name.length() > 0) {
								titleText.setText(songSummary.name);
							}
							EventBus.getDefault().post(new EventMessage2(2097));
							// Short videos go to WorkNewActivity and this page finishes before
							// binding anything.
							if (songSummary.isVideo && songSummary.isShort) {
								//短视频交给WorkNewActivity
								Intent intent = new Intent(this, WorkNewActivity.class);
								intent.putExtra("info", songSummary);
								startActivity(intent);
								finish();
								return ;
							}
							//设置界面显示内容
							bindSongInfo();
							//处理传入的评论id
							applyPendingComment();
							//获取歌曲评分人数
							refreshWorkInfo();
						} else {
							// Any payload other than SongSummary is taken to be an Integer return
							// code. 204008 shows the in-page tips with a back action; any other
							// code shows the server message and closes the page.
							int retcode = (Integer) obj;
							if (204008 == retcode) {
								View noSongLayout = findViewById(R.id.tips_no_song_layout);
								noSongLayout.setVisibility(View.VISIBLE);
								noSongLayout.findViewById(R.id.tips_layout).setVisibility(View.VISIBLE);
								TextView infoTextView = (TextView) noSongLayout.findViewById(R.id.tips_info_tv);
								infoTextView.setText(R.string.song_is_deleted);
								infoTextView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tips_cry_icon), null, null);
								TextView action = (TextView) noSongLayout.findViewById(R.id.tips_action_tv);
								action.setText(R.string.back);
								action.setOnClickListener(this);
							} else {
								ToastUtil.showText(CommonUtils.getServerErrorMessage(retcode), Gravity.CENTER);
								finish();
							}
						}
					}
				}
				break;
			case 1051://歌曲切换
				// Non-song payloads and a song with the current id are ignored, so repeated
				// notices for the same track do not rebind.
				if (obj == null || !(obj instanceof SongSummary))
					break;
				final SongSummary newSongSummary = (SongSummary) obj;
				if (songSummary != null && newSongSummary.id == songSummary.id)
					break;
				songSummary = newSongSummary;
				if (songSummary.name != null && songSummary.name.length() > 0) {
					titleText.setText(songSummary.name);
				}
				// The presenter is initialized for the new song here. controllersInitialized is
				// not cleared, so bindSongInfo leaves existing controllers untouched.
				if (workInfoController != null)
					workInfoController.init(this, songSummary);
				else
					workInfoController = new SongDetailPresenter(this, songSummary, playController);
				AppLog.debug(TAG, "B_SONG_CHANGED");
				bindSongInfo();
				hideVoteBox();
				refreshWorkInfo();
				break;
			case 1052://视频宽高比
				if (obj != null) {
				    // The payload is the video width-to-height ratio as a Float.
				    float aspectRatio = (Float) obj;
				    videoFrame.setAspectRatio(aspectRatio);
				}
				break;
			case 1064:
				showEventCount();
				break;
			case 1065:
				// Schedules a RefreshWorkRunnable on mHandler 30 ms later instead of running it
				// now.
				mHandler.postDelayed(new RefreshWorkRunnable(this), 30);
				break;
		}
	}

	/**
	 * 处理从从其他活动传来的intent
	 * @param intent
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Cleared so that the song parsed from the new intent reaches the existing controllers.
		controllersInitialized = false;

		final boolean playSongNow = parseIntent(intent);
		//刷新歌曲详情
		refreshWorkInfo();
		// true means a lookup is pending or the page is finishing; in the lookup case the 1049
		// handler binds the song later.
		if (playSongNow) {
			return;
		}
		//设置歌曲信息
		if (workInfoController == null)
			workInfoController = new SongDetailPresenter(this, songSummary, playController);
		else if (!controllersInitialized)
			workInfoController.init(this, songSummary);
		AppLog.debug(TAG, "mWorkInfoController.init2");
		//创建新的音乐控制器
		if (playController == null)
			playController = new PlayMusicController(this, songSummary, false);
		else if (!controllersInitialized)
		{
			playController.setSummary(songSummary);
		}

		// Set before bindSongInfo so it does not initialize the controllers a second time.
		controllersInitialized = true;
		//刷新界面显示内容
		bindSongInfo();
	}

	/**
	 * 监听播放布局中部分的滚动
	 * @param appBarLayout
	 * @param i
	 */
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int i)
	{
		// Offsets are zero or negative as the bar scrolls up. With a 900 px player and a 150 px
		// title, the threshold is -750: -760 collapses the title and -700 expands it.
		int byPlayer = -(playerLayout.getHeight() - titleLayout.getHeight());
		if (i < byPlayer) {
			if (!isTitleCollapsed) {
				if (statusBarHelper2 != null)
					statusBarHelper2.setTintColor(Color.DKGRAY);
				barrageSwitch.setVisibility(View.GONE);
				// The current alpha is saved first, so the expand branch can restore it after the
				// title is forced to fully opaque.
				savedTitleAlpha = titleLayout.getAlpha();
				titleLayout.setAlpha(1.0f);
				titleLayout.getBackground().setAlpha(255);
				isTitleCollapsed = true;
			}
		} else {
			if (isTitleCollapsed)
			{
				if (statusBarHelper2 != null)
					statusBarHelper2.setTintResource(R.drawable.music_play_statusbar_bg);
				titleLayout.setAlpha(savedTitleAlpha);
				titleLayout.getBackground().setAlpha(0);
				isTitleCollapsed = false;
			}
		}
	}

	/**
	 * 生命周期函数
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 重新启动活动时调用
	 */
	@Override
	protected void onRestart() {
		// The presenter resumes before the superclass's onRestart runs.
		if (workInfoController != null)
			workInfoController.resume();
		super.onRestart();
	}

	/**
	 * 生命周期函数
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Video is rebound only for a video work that is playing, and only when the player listener
		// exists.
		if (songSummary != null && songSummary.isVideo && playController != null) {
			// The player is rebound only if it is playing and the application still holds a player
			// listener.
			if (playController.isPlaying() && AppApplication.getInstance().getAccountModel().getPlayerListener() != null)
				playController.bindPlayer();
		}
	}

	/**
	 * 停止时通知控制器
	 */
	@Override
	protected void onStop() {
		if (songSummary != null && songSummary.isVideo && playController != null) {
			playController.isPlaying();
		}
		// The presenter pauses before the superclass's onStop runs.
		if (workInfoController != null)
			workInfoController.pause();
		super.onStop();
	}

	/**
	 * Teardown order: stop the barrage, drop initTask, detach the play controller, release the
	 * presenter, unregister both callback channels, restore the title alpha, then release
	 * ManagerProvider.
	 */
	@Override
	protected void releaseResources()
	{
		super.releaseResources();
		barrageView.stop();
		if (mHandler != null) {
			mHandler.removeCallbacks(initTask);
		}
		if (playController != null) {
			playController.onDetached();
			PlayerListener playerListener = AppApplication.getInstance().getAccountModel().getPlayerListener();
			if (playerListener != null) {
				// The engine is stopped only when a listener exists and reports that it is not
				// playing; with no listener the engine is left running.
				if (!playerListener.isPlaying()) {
					AppApplication.getInstance().getAccountModel().getPlayerEngine().stop();
				}
			}
		}

		//终止音乐控制器的所有操作
		if (workInfoController != null)
			workInfoController.release();
		// Nulled so that any later handler finds no presenter and skips its presenter calls.
		workInfoController = null;

		// Unregistering from EventBus and ApiClient ends the onEventMainThread and
		// onData callbacks.
		EventBus.getDefault().unregister(this);
		workDataManager.unregisterListener(this);

		if (titleLayout != null)
			titleLayout.getBackground().setAlpha(255);
		ManagerProvider.release();
	}

	/**
	 * 检测用户状态
	 */
	public void checkUserState() {
		// Each call starts a new background thread running a WorkRunnable.
		new Thread(new WorkRunnable(this)).start();
	}
	/**
	 * 延迟执行指定的动作
	 * @param action
	 */
	private void postDelayedAction(String action) {
		// The intent's ACTION_TO value runs as a WorkActivityTaskRunner 500 ms after parsing.
		mHandler.postDelayed(new WorkActivityTaskRunner(this, action), 500);
	}

	/**
	 * 生命周期函数
	 * @param savedInstanceState
	 */
	@Override
	protected void initContent(Bundle savedInstanceState)
	{
		super.initContent(savedInstanceState);
		NewUserStats.trackEventWithLabel("歌曲详细页面相关","进入歌曲详细页面次数");
		// Keeps the screen on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_work_opt);
		System.out.println("WorkActivityWorkActivityWorkActivity");
		//停止调用其音频
		MediaControllerHelper.pausePlayback(true);
		//默认为未初始化状态
		controllersInitialized = false;
		//获取投票管理器
		workDataManager = ApiClient.getInstance();
		(appBarLayout = (AppBarLayout) findViewById(R.id.work_top_app_bar_layout)).addOnOffsetChangedListener(this);
		playerLayout = findViewById(R.id.player_layout);
		barrageView=(BarrageView)findViewById(R.id.pop_view);//弹幕
		titleText = (TextView) findViewById(R.id.work_title_tv);

		topLayout = findViewById(R.id.work_top_layout);
		titleLayout = findViewById(R.id.work_title_layout);
		// A plain ColorDrawable is set as the title background so bindSongInfo and onOffsetChanged
		// can switch its alpha between 0 and 255.
		ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.defined_red));
		titleLayout.setBackground(colorDrawable);
        pauseButton = (ImageView) findViewById(R.id.pause);
		playStateLayout = findViewById(R.id.play_state_layout);//播放状态栏布局
		progressBar = (SeekBar) findViewById(R.id.mediacontroller_progress);//音频播放条
		videoFrame = (FullAspectRatioFrameLayout) findViewById(R.id.video_frame);
		// Starts with the engine's static aspect ratio until a 1052 event supplies a new one.
		videoFrame.setAspectRatio(PlayerEngineImpl.aspectRatio);
		//设置布局点击事件
		findViewById(R.id.player_touch_layout).setOnClickListener(this);
		findViewById(R.id.work_play_more).setOnClickListener(this);
		//评价入口
		commentLayout = findLinearLayout(R.id.ll_go_comment);
		commentLayout.setVisibility(View.GONE);
		//设置点击事件
		commentLayout.setOnClickListener(this);
		//评价剩余次数
		judgeNumText = findTextView(R.id.tv_judg_num);
		workInfoCommLayout = findViewById(R.id.work_info_comm_layout2);
		//获取歌曲投票信息的布局
		voteBox = findViewById(R.id.box_vote);
		newYearVoteBox = findViewById(R.id.box_new_year_vote);
		//获取滑入动画
		slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
		//划出动画
		slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);

		// One listener instance serves both the show and the hide popup animations.
		TipsAnimationListener tipsAnimationListener = new TipsAnimationListener(this);
		popupShowAnim = AnimationUtils.loadAnimation(this, R.anim.seekbar_hint_popup_show);
		popupHideAnim = AnimationUtils.loadAnimation(this, R.anim.seekbar_hint_popup_hide);
		popupShowAnim.setAnimationListener(tipsAnimationListener);
		popupHideAnim.setAnimationListener(tipsAnimationListener);

		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
		barrageSwitch = (CheckBox) findViewById(R.id.word_barrage_switch);
		barrageSwitch.setOnClickListener(this);
		barrageSwitch.setChecked(AppSettings.getInstance().isBarrageSwitch());//是否打开弹幕

		pauseButton.setOnClickListener(this);
		findViewById(R.id.player_work_back).setOnClickListener(this);
		findViewById(R.id.work_play_rank).setOnClickListener(this);
		avatarView = (AvatarView) findViewById(R.id.player_avatarview);

		//投票相关
		scoreText = (TextView) findViewById(R.id.tv_score);//作品评分
		canVoteText = (TextView) findViewById(R.id.tv_can_vote);//我可投的赞数目
		rangeText = (TextView) findViewById(R.id.tv_range);//投票规则
		voteText = (TextView) findViewById(R.id.tv_vote);//我已投的赞数目
		voteButton = (Button) findViewById(R.id.btn_vote);
		//启动自动播放评论歌曲任务
		mHandler = new Handler();
		// initTask runs on a later loop pass, after initContent has finished binding.
		mHandler.post(initTask);
		//注册本类的实例到EventBus
		EventBus.getDefault().register(this);
		//活动信息请求
		ApiRequest request = new ApiRequest("event.checkInEvent");
		//歌曲投票
		request.addCommand("event.voteForSong");
		//注册本类实例到投票信息管理器中
		workDataManager.registerListener(this, request);
		giftAnimLayout = (LinearLayout)findViewTyped(R.id.rl_anim);
		// Stays hidden until a small gift arrives in a 2082 event.
		giftAnimLayout.setVisibility(View.GONE);
		//获取传入intent中的内容
		boolean playSongNow = parseIntent(getIntent());
		//刷新歌曲详情
		refreshWorkInfo();
		// While the song is still loading or the page is finishing, binding and the user check
		// are skipped here. Binding then happens in the 1049 handler.
		if (playSongNow)
			return;
		//设置歌曲信息
		bindSongInfo();
		//检测用户状态
		checkUserState();
		//春节布局
		if (CommonUtils.isInPromoPeriod()){
			findViewById(R.id.iv_frame).setVisibility(View.VISIBLE);
		}

		EventBus.getDefault().post(new EventMessage2(2097));

	}

	/**
	 * 解析intent中传入的指定数据
	 * @param intent
	 * @return
	 */
	private boolean parseIntent(Intent intent)
	{
		// Returns true when the caller must stop: either a song lookup is pending or the page is
		// finishing because there is nothing to show.
		sourceType = SongListHelper.getFromType(intent);
		fromSource = intent.getStringExtra("from");
		songSummary = intent.getParcelableExtra("info");
		if (songSummary != null)
			AppLog.debug("Chat", "SongLyric : "+songSummary.lyricOffset);
		boolean play= intent.getBooleanExtra("play", false);
		hasMoreData = intent.getBooleanExtra("HasMoreData", false);
		commentId = intent.getLongExtra("commentId", 0);
		long songId = intent.getLongExtra("songId", 0);

		progressBar.getThumb().setAlpha(255);

		//延迟处理指定动作
		String action = intent.getStringExtra("ACTION_TO");
		if (!TextUtils.isEmpty(action)) {
			postDelayedAction(action);
		}
		// With only an id, the song is requested and a loading dialog is added.
		// commitAllowingStateLoss lets the add go through even after state has been saved.
		if (songSummary == null && songId > 0) {
			SongApi.getInstance().loadSongInfo(songId);
			loadingDialog = AlertLoadingDialog.newInstance(getString(R.string.get_melody), true);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(loadingDialog, "AlertLoadingDialog");
			ft.commitAllowingStateLoss();
			return true;
		}
		// Without intent data the engine's current track is used. If that track is not the
		// playlist's selected one, playback is forced; otherwise it is marked as the current
		// track.
		if (songSummary == null) {
			TrackInfo currTrack = AppApplication.getInstance().getAccountModel().getPlayerEngine().getCurrentTrack();
			if (currTrack != null) {
				songSummary = currTrack.getSongSummary();
				TrackInfo selectedTrack = AppApplication.getInstance().getAccountModel().getPlayerEngine().getPlaylist().getSelectedTrack();
				if (currTrack != selectedTrack) {
					play = true;
				}
				else {
					isCurrentTrack = true;
				}
			}
			// Nothing is left to show, so notification 667667 is cancelled, NoSongPlayActivity is
			// brought to the front, and this page finishes.
			if (songSummary == null) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(667667);
				ActivityStackManager.startTopActivityOfClass(NoSongPlayActivity.class);
				finish();
				return true;
			}
		}
		// A controller created here gets isCurrentTrack false; startPlayer runs whether or not the
		// controller already existed.
		if (play) {
			if (playController == null)
				playController = new PlayMusicController(this, songSummary, false);
			playController.startPlayer();
		}

		if (songSummary.name != null && songSummary.name.length() > 0) {
			titleText.setText(songSummary.name);
		}
		updateSingleSongLayout();
		return false;
	}

	/**
	 * 设置状态栏的颜色属性
	 * @param translucent
	 */
	@Override
	public void setTranslucentStatusBar(boolean translucent) {
		// Translucent status flags exist only from API 19; on older versions nothing changes.
		if (Build.VERSION.SDK_INT >= 19) {
			// Turning translucency off always proceeds; turning it on needs statusBarAllowed.
			if (!translucent || statusBarAllowed) {
				getWindow().setFlags(translucent ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				StatusBarHelper helper = new StatusBarHelper(this);
				helper.setTintEnabled(translucent);
				if (translucent)
					setStatusBarColor(helper);

				StatusBarHelper.StatusBarInsets insets = helper.getInsets();
				// When translucent, the title is padded by the status bar's top inset so its
				// content sits below the bar.
				int statusBarHeight = translucent ? insets.getTopInset(false) : 0;
				titleLayout.setPadding(0,statusBarHeight,0,0);
				// Each call adds the inset to the current minimum, so 200 px plus a 60 px inset
				// gives 260 px.
				topLayout.setMinimumHeight(topLayout.getMinimumHeight()+statusBarHeight);
			}
		}
	}

	/**
	 * 状态栏颜色
	 */
	@Override
	protected int getStatusBarColor() {
		return Color.TRANSPARENT;
	}

	/**
	 * 数据回调
	 * @param requestId
	 * @param result
	 */
	@Override
	public void onData(String requestId, Object result)
	{
		// Replies whose request id does not parse into parameters, or that have no cmd, are
		// ignored.
		Map<String, String> params = workDataManager.parseParams(requestId);
		if (params == null)
			return;
		//获取数据参数
		String cmd = params.get("cmd");
		if (cmd == null || cmd.length() == 0) {
			return ;
		}
		if (cmd.equals("event.checkInEvent")) {
			// The raw result is expected to be a JSONObject; the parsed EventDataInfo replaces
			// eventInfo before the count is shown.
			Response response = new Response((JSONObject) result);
			//解析活动信息
			eventInfo = response.parseData(EventDataInfo.class);
			//设置评论人数
			showEventCount();
		}
		else if (cmd.equals("event.voteForSong")) {
			//投票结果不做处理
		}
	}

	/**
	 * 处理更多菜单的点击
	 * @param which
	 * @param view
	 * @param dialogFragment
	 */
	@Override
	public void onMenuItemClick(int which, View view, DialogFragment dialogFragment) {
		// The menu is dismissed before any action runs, including the actions that stop after a
		// login check.
		dialogFragment.dismissAllowingStateLoss();
		switch (which) {
			// When checkLogin(true) returns true, the share, report and invite actions stop before
			// reaching the presenter.
			case 0:
				//分享处理
				if (LoginController.getInstance().checkLogin(true))
					return;
				// The tapped share item is disabled before sharing starts.
				view.setEnabled(false);
				if (workInfoController != null)
					workInfoController.share();
				break;
			case 1:
				//举报处理
				if (LoginController.getInstance().checkLogin(true))
					return;
				if (workInfoController != null)
					workInfoController.showReportDialog();
				break;
			case 2:
				if (workInfoController != null)
					workInfoController.openRedWallet(view);
				break;
			case 3:
				//获取歌曲详情
				openSongInfo();
				break;
			case 4:
				//评价列表
				if (workInfoController != null)
					JudgeSongListDialog.newInstance(sourceType, workInfoController.getTrackList(), workInfoController.getSelectedIndex(), workInfoController.getPlaybackMode(), hasMoreData, false).show(getSupportFragmentManager(), null);
				break;
			case 5:
				//邀请好友
				if (LoginController.getInstance().checkLogin(true))
					return;
				if (workInfoController != null)
					workInfoController.inviteFriends();
				break;
		}
	}

	/**
	 * 处理弹出的指定的数据
	 * @param event
	 */
	public void onEventMainThread(EventMessage3 event)
	{
		switch (event.type) {
			case 2082://显示礼物
				// The payload is an array holding a GiftInfo at index 0 and an Integer count at
				// index 1.
				Object[] objs = (Object[]) event.data;
				final GiftInfo giftInfo = (GiftInfo) objs[0];
				final int giftCount = (Integer) objs[1];
				// Big gifts, when the user's own info is available, go to the presenter's full
				// animation as a KtvMessage and skip the small overlay below.
				if (giftInfo.isBig == 1) {
					UserInfo userInfo = UserInfoManager.getInstance().getMyInfo();
					if (userInfo != null) {
						KtvGiftInfo info = new KtvGiftInfo();
						info.name = userInfo.getNickname();
						info.count = giftCount;
						info.icon = giftInfo.icon;
						// The sender fields come from the logged-in token and from the user's own
						// info, since the gift was sent from this device.
						info.uid = AppConfig.getInstance().tokenInfo.uid;
						info.userTileIcons = UserDisplayUtils
								.getTileIcons(info.uid);
						info.giftId = giftInfo.id;
						info.isBig = giftInfo.isBig;
						info.fileResource = giftInfo.fileResource;
						String msgData = GsonHelper.toJson(info);

						KtvMessage liveStatus = new KtvMessage();
						liveStatus.timestamp = System.currentTimeMillis();
						liveStatus.uid = userInfo.getUid();
						liveStatus.content = msgData;
						AppLog.error("大动画",msgData);
						workInfoController.handleGiftMessage(21, true, liveStatus);
						return;
					}
				}
				// Alpha and translation are reset before each run, so back-to-back gifts start
				// from the same state.
				giftAnimLayout.setVisibility(View.VISIBLE);
				//画出礼物发了多少个
				//设置透明度
				giftAnimLayout.setAlpha(1.0F);
				//设置y
				giftAnimLayout.setTranslationY(0.0F);
				// The icon is loaded by name from the image host, center-cropped at 90 by 90
				// pixels and cached on disk.
				DrawableTypeRequest<String> requestBuilder = Glide.with(WorkActivity.this).load("http://app-host.example/image/tool/" + giftInfo.icon);
				requestBuilder.centerCrop();
				requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
				requestBuilder.override(90, 90);
				requestBuilder.into((ImageView) findViewById(R.id.img_gift_2));
				((StrokeTextView) findViewById(R.id.tv_count)).setText("x"+giftCount);

				AnimatorSet animatorSet = new AnimatorSet();
				// Moves from three quarters down the screen to one quarter, using integer
				// division. With a 1920 px screen this is 1440 to 480.
				ObjectAnimator animator = ObjectAnimator.ofFloat(giftAnimLayout, "translationY",
						new float[]{getResources().getDisplayMetrics().heightPixels /2 +getResources().getDisplayMetrics().heightPixels/4,
								getResources().getDisplayMetrics().heightPixels /2 -getResources().getDisplayMetrics().heightPixels/4});
				animator.setDuration(1500);
				ObjectAnimator alpha;
				alpha = ObjectAnimator.ofFloat(giftAnimLayout, "alpha",
						new float[]{1f,0.9f, 0f});
				alpha.setDuration(300);
				ObjectAnimator animatorX = ObjectAnimator.ofFloat(giftAnimLayout, "scaleX",
						new float[]{0, 1.0f});
				// Both scales grow from 0 to full size in 750 ms, while the move takes 1500 ms.
				animatorX.setDuration(300*2+150);
				ObjectAnimator animatorY = ObjectAnimator.ofFloat(giftAnimLayout, "scaleY",
						new float[]{0, 1.0f});
				animatorY.setDuration(300*2+150);
				// The fade (1, then 0.9, then 0, over 300 ms) starts only after the 1500 ms move
				// ends, so the overlay is gone at 1800 ms.
				animatorSet.play(animator).with(animatorX).with(animatorY).before(alpha);
				animatorSet.setInterpolator(new DecelerateInterpolator());
				animatorSet.start();
				break;
			case 2045:
				// The payload is the new selected index as an Integer.
				int index = (Integer) event.data;
				if (workInfoController != null)
					workInfoController.setSelectedIndex(index);
				break;
			case 2046://播放模式改变
				if (workInfoController != null)
					workInfoController.setPlaybackMode((Playlist.PlaylistPlaybackMode) event.data);
				break;
			case 2078:
				if (workInfoController != null)
					workInfoController.onRecommendCheckResult((Integer) event.data);
				break;
			case 2080:
				if (workInfoController != null)
					workInfoController.decreaseRemainingNum();
				break;
			case 2081://送礼花费
				if (workInfoController != null) {
					AppLog.error("Chat", "刷新送礼列表");
					// The payload is a "uid,cost" string. The cost is parsed as a double and
					// truncated, so "1001,12.8" gives uid 1001 and cost 12.
					String string = event.data.toString();
					String[] arraySP = string.split(",");
					long evaluationUid = Long.parseLong(arraySP[0]);
					double cost = Double.parseDouble(arraySP[1]);
					workInfoController.onGiftSent(evaluationUid, (int)cost);
				}
				break;
		}
	}

	/**
	 * 评价列表是否还有更多数据
	 * @param enabled
	 */
	@Override
	public void onHasMoreChanged(boolean enabled) {
		// The stored flag is what the next JudgeSongListDialog opened from the menu receives.
		hasMoreData = enabled;
	}

	@Override
	public void onError(String requestId, HttpError error)
	{

	}
}
