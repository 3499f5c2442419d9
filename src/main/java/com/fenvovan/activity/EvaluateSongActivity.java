/*
 * Runs a song-rating screen. It asks SongApi for a list of event songs, plays them one at a time
 * through the account's PlayerEngine while a KaraokeRotateController spins the cover, and lets the
 * user rate each song. currentIndex names the next song and playingIndex the one now playing:
 * playSong copies the first into the second and then advances the first. Rating and follow results
 * come back as EventBus events on the main thread. List results arrive in onList, which creates
 * the controller on first use and starts at index 0.
 */
package com.fenvovan.activity;

import android.content.ContentValues;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.api.SongApi;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.RatingBar;
import com.fenvovan.controller.KaraokeRotateController;
import com.fenvovan.controller.PopupMediaController;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.fragments.ShareDialogFragment;
import com.fenvovan.model.EvaluateInfo;
import com.fenvovan.model.EvaluateList;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.util.NetworkUtils;
import com.fenvovan.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EvaluateSongActivity extends BaseActivity implements View.OnClickListener,
		PopupMediaController.OnPlayEndListener, SongApi.ListCallback {
	private View titleLayout;
	private ImageView coverBgView, songCoverView;
	private TextView songNameView, singerNameView, songNameOnlyView, focusView;
	private AvatarView avatarView;
	private View songInfoLayout, loadingView;
	private Button nextButton;
	RatingBar ratingBar;
	TextView evaluateDescView;
	private View shareButton;
	private ShareDialogFragment shareFragment;
	private EvaluateList evaluateList;
	/**
	 * retryCount limits list reloads after errors to one, and playNext resets it before it asks
	 * for a fresh list.
	 */
	private int currentIndex, playingIndex, retryCount = 0;
	KaraokeRotateController karaokeController;
	int evaluateType;
	private int evaluateMode;
	/**
	 * A rating result is acted on only while this is true; playSong clears it, so a result for the
	 * previous song that arrives after a switch is dropped.
	 */
	boolean loading;

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setContentView(R.layout.activity_evaluate_song);
		// initViews reads the type and mode intent extras, so it must run before loadEventSongs
		// uses evaluateType.
		initViews();
		// The list callback is registered under key 4068 before the request goes out, and
		// releaseResources removes the same key.
		SongApi.getInstance().registerListener(this, 4068);
		SongApi.getInstance().loadEventSongs(evaluateType);
		loadingView.setVisibility(View.VISIBLE);
		EventBus.getDefault().register(this);
	}

	@Override
	protected int getStatusBarColor() {
		return Color.TRANSPARENT;
	}

	@Override
	public void setTranslucentStatusBar(boolean add) {
		// Translucent status needs API 19 or later. When it is enabled, the title bar is padded
		// down by the status bar height so it does not sit under the bar; disabling it resets the
		// padding to 0.
		if (Build.VERSION.SDK_INT < 19) return ;
		if (add && !statusBarAllowed) return;
		getWindow().setFlags(add ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		StatusBarHelper s = new StatusBarHelper(this);
		s.setTintEnabled(add);
		if (add) {
			setStatusBarColor(s);
		}
		StatusBarHelper.StatusBarInsets inset = s.getConfig();
		titleLayout.setPadding(0, add ? inset.getTopInset(false) : 0, 0, 0);
	}

	private void initViews() {
		titleLayout = findViewById(R.id.title_layout);
        findViewById(R.id.action_bar).setBackground(null);
		TextView textView = findTextView(R.id.action_title);
		textView.setText(R.string.i_want_to_a_rater);
		// Both extras default to 1. Mode 1 moves on by itself when a song ends (onPlayEnd), and
		// mode 2 sends a score of 0 for an unrated song when the user skips (playNext).
		evaluateType = getIntent().getIntExtra("type", 1);
		evaluateMode = getIntent().getIntExtra("mode", 1);
		TextView actionRightView = findTextView(R.id.action_right);
		actionRightView.setVisibility(View.VISIBLE);
		actionRightView.setText(R.string.share);
		actionRightView.setOnClickListener(this);
		shareButton = actionRightView;
		// Share stays hidden until a rating succeeds, unless the loaded list allows sharing before
		// listening (onList).
		shareButton.setVisibility(View.GONE);
		coverBgView = findImageView(R.id.cover_bg);
		songCoverView = findImageView(R.id.song_cover_iv);
		avatarView = (AvatarView) findViewById(R.id.avatar);
		songNameView = findTextView(R.id.song_name);
		singerNameView = findTextView(R.id.singer_name);
		focusView = findTextView(R.id.focus);
		loadingView = findViewById(R.id.loading_pb);
		songNameOnlyView = findTextView(R.id.song_name_only);
		songInfoLayout = findViewById(R.id.song_info_layout);
		nextButton = findButton(R.id.next);
		evaluateDescView = findTextView(R.id.evaluate_desc);
		nextButton.setOnClickListener(this);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		// Rating starts locked; showEvaluateFailure unlocks it, and playSong locks it again for
		// each new song.
		ratingBar.setClickable(false);
		ratingBar.setOnRatingChangeListener(new RatingSubmitListener(this));
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		SongApi.getInstance().removeListener(4068);
		EventBus.getDefault().unregister(this);
		// Drops a pending pause message so it cannot fire after release.
		mHandler.removeMessages(EVALUATE_PAUSE);
		if (karaokeController != null)
			karaokeController.stopPlayback();
	}

	private static final int EVALUATE_PAUSE = 16;
	Handler mHandler = new Handler(new EvaluateSongHandler(this));

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.focus:
				EvaluateInfo info = getCurrentInfo();
				// getCurrentInfo uses playingIndex, so follow targets the singer of the song now
				// playing, not the next one.
				if (info != null)
					SongApi.getInstance().addFocus(info.song.uid);
				break;
			case R.id.next:
				String text = evaluateDescView.getText().toString();
				// While the description still shows the star-limit text set by playSong, skipping
				// is refused with a toast.
				if (getString(R.string.star_limit).equals(text)) {
					ToastUtil.showShort(R.string.skip_less_than_ten_s, Gravity.CENTER);
					return;
				}
				playNext();
				break;
			case R.id.action_right:
				if (evaluateList == null || playingIndex >= evaluateList.size())
					break;
				shareFragment = ShareDialogFragment.newInstance(
						evaluateList.get(playingIndex).song, "");
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(shareFragment, "shareFragment");
				ft.commitAllowingStateLoss();
				break;
		}
	}

	final void playNext() {
		loadingView.setVisibility(View.VISIBLE);
		// A currentIndex at or past the end means the list is used up, so a fresh list is
		// requested and onList starts again at 0.
		if (evaluateList == null || evaluateList.size() <= currentIndex) {
			retryCount = 0;
			SongApi.getInstance().loadEventSongs(evaluateType);
			return;
		}
		EvaluateInfo info = getCurrentInfo();
		// In mode 2, a song left unrated (selected is false) is reported with a score of 0 before
		// moving on.
		if (info != null && !info.selected && evaluateMode == 2) {
			SongApi.getInstance().judgeEvent(evaluateType, info.song.id, 0);
		}
		// currentIndex already points at the next song, because playSong advanced it after the
		// previous start.
		playSong(evaluateList.get(currentIndex));
	}

	public void onEventMainThread(EventMessage2 event) {
        // Event 1054 carries ContentValues: when flag is true, score holds the rater count;
        // otherwise code holds the error.
        if (event.type == 1054) {
			ContentValues values = (ContentValues) event.data;
			if (values.getAsBoolean("flag")) {
				showEvaluateSuccess(values.getAsInteger("score"));
			} else {
				showEvaluateFailure(values.getAsInteger("code"));
			}
		}
	}

	private void showEvaluateSuccess(int ratingCount) {
		if (!loading) return;
		songInfoLayout.setVisibility(View.VISIBLE);
		songNameOnlyView.setVisibility(View.GONE);
		evaluateDescView.setText(getString(R.string.many_people_evaluate, ratingCount));
		shareButton.setVisibility(View.VISIBLE);
		loading = false;
	}

	private void showEvaluateFailure(int errorCode) {
		if (!loading) return;
		ratingBar.setClickable(true);
		// Error code 206005 gets its own message; every other code gets the generic failure text.
		if (errorCode == 206005) {
			ToastUtil.showShort(R.string.evaluate_failed_rank_small, Gravity.CENTER);
		} else {
			ToastUtil.showShort(R.string.evaluate_failed, Gravity.CENTER);
		}
		evaluateDescView.setText(R.string.come_to_evaluate_song);
		loading = false;
	}

	final EvaluateInfo getCurrentInfo() {
		// Returns null when no list is loaded or playingIndex is past its end.
		if (evaluateList != null && evaluateList.size() > playingIndex)
			return evaluateList.get(playingIndex);
		return null;
	}

	private void playSong(EvaluateInfo evaluateInfo) {
		if (evaluateInfo == null)
			return;
		// If the network check fails, nothing changes and currentIndex is not advanced, so the
		// next try plays the same song.
		if (!NetworkUtils.checkWifiForPlay(this))
			return;
		if (!evaluateList.canShareBeforeListen) {
			shareButton.setVisibility(View.GONE);
		}
		ratingBar.setClickable(false);
		loading = false;
		// Any pending pause message from the previous song is removed before a new one is queued
		// 10 000 ms out, so at most one is pending.
		mHandler.removeMessages(EVALUATE_PAUSE);
		Message message = mHandler.obtainMessage(EVALUATE_PAUSE);
		mHandler.sendMessageDelayed(message, 10000L);
		AppApplication.getInstance().getAccountModel().setPlayerListener((PlayerListener) null);
		evaluateDescView.setText(R.string.star_limit);

		// The playlist holds just this one song.
		Playlist list = new Playlist();
		list.addSongSummary(evaluateList.get(currentIndex).song);
		playingIndex = currentIndex;
		// The controller's callback is cleared while it seeks, plays and rebinds, and only then
		// set back to this activity.
		karaokeController.setCallback(null, 0);
		// The seek to the song's startTime is requested before the engine starts playing.
		karaokeController.requestSeek(evaluateInfo.startTime);
		PlayerEngine engine = AppApplication.getInstance().getAccountModel().getPlayerEngine();
		engine.setPlaylist(list);
		engine.play();
		karaokeController.bindPlayer();
		karaokeController.setCallback(this, 0);

		final SongSummary song = evaluateInfo.song;
		// With no song, the cover, names and currentIndex are left untouched.
		if (song == null) return;
		updateFocusButton(evaluateInfo);
		ratingBar.setStar(0f);
		// The old background is cleared first, so the previous cover does not linger while the new
		// one loads.
		coverBgView.setImageBitmap(null);

		// The background is loaded as a bitmap through EvaluateSongSizeCalculator with no
		// animation; the front cover below uses a placeholder and center-crop.
		BitmapTypeRequest<String> builder = Glide.with(this).load(evaluateInfo.song.photo).asBitmap();
		builder.transform(new EvaluateSongSizeCalculator(this, AppApplication.getInstance()));
		builder.dontAnimate();
		builder.into(coverBgView);

		DrawableTypeRequest<String> DrawableRequestBuilder = Glide.with(this).load(evaluateInfo.song.photo);
		DrawableRequestBuilder.placeholder(R.drawable.default_song_cover);
		DrawableRequestBuilder.centerCrop();
		DrawableRequestBuilder.into(songCoverView);

		singerNameView.setText(song.nick);
		songNameView.setText(song.name);
		songNameOnlyView.setText(getResources().getString(R.string.current_song, song.name));
		avatarView.setUid(song.uid);
		avatarView.setName(song.nick);
		avatarView.loadUser(song.uid);
		songInfoLayout.setVisibility(View.GONE);
		songNameOnlyView.setVisibility(View.VISIBLE);
		// Advanced last, so playingIndex names this song and currentIndex the next one.
		currentIndex++;
	}

	private void updateFocusButton(EvaluateInfo evaluateInfo) {
		// The follow button is hidden for the user's own songs.
		if (evaluateInfo.song.uid == UserInfoManager.getInstance().getMyUidValue()) {
			focusView.setVisibility(View.GONE);
		} else {
			focusView.setVisibility(View.VISIBLE);
			// An already-followed singer gets a static label with no background and no click
			// handler.
			if (evaluateInfo.isFan) {
				focusView.setBackground(null);
				focusView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.focosed_icon),
						null, null, null);
				focusView.setText(R.string.focused);
				focusView.setTextColor(getResources().getColor(R.color.defined_pure_white));
				focusView.setOnClickListener(null);
			} else {
				focusView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.button_blue_plus_icon),
						null, null, null);
				focusView.setBackgroundResource(R.drawable.button_blue_bg);
				focusView.setText(R.string.attention);
				focusView.setTextColor(getResources().getColor(R.color.defined_blue));
				focusView.setOnClickListener(this);
			}
		}
	}

	public void onEventMainThread(EventMessage eventMessage) {
		if (eventMessage.type == 1039) {
			ContentValues values = (ContentValues) eventMessage.data;
			if (values.getAsBoolean("focus")) {
				int uid = values.getAsInteger("uid");
				EvaluateInfo evaluateInfo = getCurrentInfo();
				// If the followed uid belongs to the current singer, the button updates at once.
				// Otherwise the first list entry with that uid is marked, so its button shows as
				// followed when that song plays.
				if (evaluateInfo != null && evaluateInfo.song.uid == uid) {
					evaluateInfo.isFan = true;
					updateFocusButton(evaluateInfo);
				} else {
					int len = evaluateList == null ? 0 : evaluateList.size();
					for (int i = 0; i < len; ++i) {
						if (evaluateList.get(i).song.uid == uid) {
							evaluateList.get(i).isFan = true;
							break;
						}
					}
				}
			} else {
				ToastUtil.showShort(R.string.focus_failed, Gravity.CENTER);
			}
		}
	}

	@Override
	public void onPlayEnd(int playerType) {
		// Only mode 1 advances after a song ends, after a 500 ms delay posted on loadingView.
		if (evaluateMode == 1)
			loadingView.postDelayed(new EvaluateSongRunnable(this), 500L);
	}

	@Override
	public void onError(int responseCode, String errorMessage) {
		// The first error reloads the list once; a second error hides the spinner and shows the
		// message.
		if (retryCount < 1) {
			retryCount++;
			SongApi.getInstance().loadEventSongs(evaluateType);
		} else {
			loadingView.setVisibility(View.GONE);
			ToastUtil.showLongText(errorMessage, Gravity.CENTER);
		}
	}

	@Override
	public void onList(List<?> list, int totalNum) {
		// An empty or null list shows a dialog that cannot be cancelled instead of playing.
		if (list == null || list.size() == 0) {
			Resources r = getResources();
			AlertDialog alertDialog = AlertDialog.newInstance(r.getString(R.string.prompt),
					r.getString(R.string.no_evaluate_songs), r.getString(R.string.get_it), null);
			alertDialog .setCancelable(false);
			alertDialog .setConfirmListener(new EvaluateDialogClickListener(this, alertDialog ));
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(alertDialog , "evaluate_dialog");
			ft.commitAllowingStateLoss();
			return;
		}
		// The controller is created once and reused for every later list.
		if (karaokeController == null) {
			karaokeController = new KaraokeRotateController(this, findViewById(R.id.root));
			karaokeController.bindRotateView(songCoverView);
			karaokeController.setIndicatorView(loadingView);
		}
		// The cast assumes SongApi returns an EvaluateList for this key.
		evaluateList = (EvaluateList) list;
		if (this.evaluateList.canShareBeforeListen) {
			shareButton.setVisibility(View.VISIBLE);
		}
		currentIndex = 0;
		playSong(evaluateList.get(currentIndex));
	}

}
