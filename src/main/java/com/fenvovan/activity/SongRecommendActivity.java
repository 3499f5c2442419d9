/*
 * Plays recommended songs through a PlaybackPresenter and shows what it reports. initContent wires
 * the views and starts the presenter, which then calls back through the PlaybackSongListView
 * methods. showSong loads the cover, backdrop, names and lyrics; showSongDetail pushes progress
 * and times; setMenuVisible starts or pauses the spinning cover. setBackVisible and hideLoading
 * style the favourite and follow buttons. Clicks and seek-bar drags go back to the presenter. The
 * cover's spin keeps its place across pauses through rotating and rotateTime.
 */
package com.fenvovan.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.CircleImageView;
import com.fenvovan.controller.SongListPresenterBase;
import com.fenvovan.controller.PlaybackPresenter;
import com.fenvovan.controller.PlaybackSongListView;
import com.fenvovan.model.SongSummary;
import com.fenvovan.musicbox.MusicBoxActivity;
import com.fenvovan.musicbox.PlayListManager;
import com.fenvovan.musicbox.SongListCommand;
import com.fenvovan.songlyric.LyricView;
import com.fenvovan.util.LyricHelper;
import com.fenvovan.util.MediaControllerHelper;


/**
 * 歌曲推荐(Song recommendation page).
 */
public class SongRecommendActivity extends BaseActivity implements View.OnClickListener, PlaybackSongListView, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Request code for MusicBoxActivity when setSearchEnabled(true) opens it; onActivityResult
     * checks it.
     */
    private static final int REQUEST_SEARCH_MELODY = 101;

    private PlaybackPresenter presenter;

    private ImageView switchImage;
    private ImageView favoriteImage;
    private CircleImageView coverImage;
    private ImageView blurImage;
    private ProgressBar progressBar;
    private TextView singerName;
    private TextView songName;
    private AvatarView avatarView;

    private TextView focusButton;
    private Drawable plusIcon;
    private Drawable focusIcon;
    LyricView lyricView;
    private TextView timeCurrent;
    private TextView timeTotal;
    private SeekBar seekBar;

    /**
     * Pixel size, width and height, that Glide scales the backdrop bitmap to in showSong.
     */
    private int coverSize = 200;

    private ObjectAnimator rotateAnimator;
    /**
     * Animator play time saved when the spin pauses and restored when it restarts; refreshList
     * sets it to 0 so a new song starts upright.
     */
    private long rotateTime;
    private boolean rotating;
    /**
     * True while the user drags the seek bar, so showSongDetail stops overwriting the progress.
     */
    private boolean tracking;

    private RelativeLayout infoLayout;

    @Override
    public void onResult(SongListPresenterBase result) {
        // The presenter is made in initContent, so the one handed in is not kept.
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_song_recommend);

        presenter = new PlaybackPresenter(this);

        plusIcon = getResources().getDrawable(R.drawable.button_blue_plus_icon);
        plusIcon.setBounds(0, 0, plusIcon.getIntrinsicWidth(), plusIcon.getIntrinsicHeight());
        focusIcon = getResources().getDrawable(R.drawable.focus_true);
        focusIcon.setBounds(0, 0, focusIcon.getIntrinsicWidth(), focusIcon.getIntrinsicHeight());
        ImageView imgBack = (ImageView) findViewTyped(R.id.img_canvas);
        imgBack.setBackgroundColor(Color.BLACK);
        // Black at alpha 50 of 255 gives a light dark tint over the canvas.
        imgBack.getBackground().setAlpha(50);
        // A transparent action bar lets the backdrop show through behind it.
        findViewTyped(R.id.action_bar).setBackgroundColor(0x0);
        setActionTitle(getString(R.string.song_recommend_title));

        TextView replaceList = (TextView) findView(R.id.action_right);
        replaceList.setVisibility(View.VISIBLE);
        replaceList.setText(R.string.music_box_change_songs_list);
        replaceList.setOnClickListener(new SongRecommendRefreshListener(this));

        singerName = (TextView) findViewTyped(R.id.tv_singer_name);
        songName = (TextView) findViewTyped(R.id.tv_song_name);
        avatarView = (AvatarView) findViewTyped(R.id.avatar);
        switchImage = (ImageView) findViewTyped(R.id.img_switch);
        switchImage.setOnClickListener(this);

        coverImage = (CircleImageView) findViewTyped(R.id.song_cover_iv);
        blurImage = (ImageView) findViewTyped(R.id.img_blur);
        progressBar = (ProgressBar) findViewTyped(R.id.progress);

        focusButton = (TextView) findViewTyped(R.id.tv_focus);
        infoLayout = (RelativeLayout) findViewTyped(R.id.rl_infos);
        // Kept hidden until showSong has song data to fill it.
        infoLayout.setVisibility(View.INVISIBLE);
        timeCurrent = (TextView) findViewTyped(R.id.time_current);
        timeTotal = (TextView) findViewTyped(R.id.time);
        seekBar = (SeekBar) findViewTyped(R.id.sb_controller);

        // Progress runs from 0 to 100; the presenter always gets progress together with the max,
        // so it can work out the fraction.
        seekBar.setMax(100);
        // This listener swallows every touch, so the bar cannot be dragged until showSongDetail or
        // setLoadingVisible(true) removes it.
        seekBar.setOnTouchListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        lyricView = (LyricView) findViewById(R.id.lyric_view);
        lyricView.setDrawByWord(false);
        lyricView.setLineColor(Color.WHITE, false);

        // One full turn every 8000 ms, at constant speed, repeating with no end; it only runs
        // while startRotate has it going.
        rotateAnimator = ObjectAnimator.ofFloat(coverImage, "rotation", 0.0f, 359.0f);
        rotateAnimator.setDuration(8000);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        favoriteImage = (ImageView) findViewTyped(R.id.img_favorites);
        bindClicks(R.id.img_previous, R.id.img_next, R.id.img_favorites,
                R.id.img_list, R.id.tv_focus, R.id.song_cover_iv);

        // Started last, once every view the presenter calls back into has been found.
        presenter.start();
    }

    private void bindClicks(int... ids) {
        // Null or empty input does nothing, and ids with no matching view are skipped.
        if (ids != null && ids.length > 0) {
            for (int i = 0; i < ids.length; i++) {
                View v = findViewById(ids[i]);
                if (v != null) {
                    v.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void setTranslucentStatusBar(boolean translucent) {
        // Before KitKat this is a no-op; turning translucency on also needs statusBarAllowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (translucent && !statusBarAllowed) {
            return;
        }
        getWindow().setFlags(translucent ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarHelper helper = new StatusBarHelper(this);
        helper.setTintEnabled(translucent);
        if (translucent) {
            setStatusBarColor(helper);
        }

        StatusBarHelper.StatusBarInsets insets = helper.getInsets();
        // With a translucent status bar, the root gets top padding equal to the status bar inset
        // so content stays below it; otherwise the padding is 0.
        findViewTyped(R.id.ll_base).setPadding(0, translucent ? insets.getTopInset(false) : 0, 0, 0);
    }

    public void setFocusEnabled(boolean enabled) {
        focusButton.setEnabled(enabled);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every event, which blocks the SeekBar's own touch handling while this listener
        // is attached.
        return true;
    }

    @Override
    public void setSearchEnabled(boolean b) {
        Intent intent = new Intent();
        intent.setClass(this, MusicBoxActivity.class);
        // true waits for a result coming back under REQUEST_SEARCH_MELODY; false just opens the
        // screen.
        if (b) {
            startActivityForResult(intent, REQUEST_SEARCH_MELODY);
        } else {
            startActivity(intent);
        }
    }

    private void setActionTitle(CharSequence title) {
        TextView titleView = (TextView) findViewById(R.id.action_title);
        titleView.setText(title);
    }

    @Override
    public void setRefreshable(boolean b) {
        progressBar.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoadingVisible(boolean b) {
        // true detaches the blocking touch listener so the bar takes drags; false attaches it
        // again.
        if (b) {
            seekBar.setOnTouchListener(null);
        } else {
            seekBar.setOnTouchListener(this);
        }
    }

    @Override
    public void clearSongs() {
        if (presenter != null) {
            // Despite the name, this only refreshes the play switch icon: pause while playing,
            // play otherwise.
            if (presenter.isPlaying()) {
                switchImage.setImageResource(R.drawable.menu_pause);
            } else {
                switchImage.setImageResource(R.drawable.menu_play);
            }
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH_MELODY) {
            // Coming back from MusicBoxActivity with no current list request in PlayListManager
            // closes this screen.
            if (PlayListManager.getInstance().getRequest() == null) {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same presenter is started again for the new intent.
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaControllerHelper.pausePlayback(false);
        clearSongs();
        // The title follows the current list request when there is one.
        SongListCommand command = PlayListManager.getInstance().getRequest();
        if (command != null) {
            setTitle(command.getTitle());
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (presenter != null) {
            // Only user drags give a preview; setProgress calls from showSongDetail are ignored
            // here.
            if (fromUser) {
                presenter.updateSeekPreview(progress, seekBar.getMax());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        // Presenter progress updates stop while dragging, so the thumb does not jump under the
        // finger.
        presenter.stopProgressUpdates();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        // Seeks by fraction; for example, progress 25 of max 100 seeks to a quarter of the song.
        presenter.seekToFraction(seekBar.getProgress(), seekBar.getMax());
    }

    /**
     * 更新进度显示(Update progress).
     */
    @Override
    public void showSongDetail(int position, int secondPos, String currentDuration, String totalDuration, long currentPosition) {
        // The first progress update removes the touch block, so dragging is possible once playback
        // reports progress.
        seekBar.setOnTouchListener(null);
        if (!tracking) {
            seekBar.setProgress(position);
            seekBar.setSecondaryProgress(secondPos);
        }
        timeCurrent.setText(currentDuration);
        timeTotal.setText(totalDuration);
        // Lyrics follow the playback position only while they are visible; the position is cast to
        // int.
        if (lyricView != null && lyricView.getVisibility() == View.VISIBLE) {
            lyricView.scrollToTime((int) currentPosition);
        }
    }

    @Override
    public void hideLoading() {
        // Enables the follow button and styles it from the presenter's favourite state: a focus
        // icon with no background, or a plus icon on a blue background.
        setFocusEnabled(true);
        if (presenter != null) {
            if (presenter.isCurrentSongFavorite()) {
                focusButton.setText(getString(R.string.focused));
                focusButton.setBackground(null);
                focusButton.setTextColor(getResources().getColor(R.color.defined_pure_white));
                focusButton.setCompoundDrawables(focusIcon, null, null, null);
            } else {
                focusButton.setText(getString(R.string.attention));
                focusButton.setBackgroundResource(R.drawable.button_blue_bg);
                focusButton.setTextColor(getResources().getColor(R.color.defined_blue));
                focusButton.setCompoundDrawables(plusIcon, null, null, null);
            }
        }
    }

    @Override
    public void refreshList() {
        // Puts progress, times and cover angle back to their start values before the next song.
        rotateTime = 0;
        // 进度条回到初始状态(Reset seek bar).
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        // 时间复位(Reset duration).
        timeCurrent.setText("00:00");
        timeTotal.setText("00:00");
        // 旋转的图片旋转到初始状态(Reset rotation).
        coverImage.setRotation(0);
    }

    /**
     * Enable the play button.
     *
     * @param b whether the play button is enabled.
     */
    @Override
    public void setEmptyVisible(boolean b) {
        switchImage.setEnabled(b);
    }

    @Override
    public boolean isEditing() {
        // True only while this activity is at the top of ActivityStackManager's stack.
        return ActivityStackManager.getInstance().getTopActivity() == this;
    }


    @Override
    public void onClick(View v) {
        if (presenter == null) return;
        switch (v.getId()) {
            case R.id.img_list:
                presenter.showJudgeSongListDialog(getSupportFragmentManager());
                break;
            case R.id.img_next:
                presenter.playNext();
                break;
            case R.id.img_previous:
                presenter.playPrevious();
                break;
            case R.id.img_favorites:
                Object tag = v.getTag();
                // The tag is set by setBackVisible; a missing tag counts as not favourite, and the
                // click asks for the opposite state.
                boolean isCollect = tag != null ? (boolean) tag : false;
                presenter.setCurrentSongFavorite(!isCollect);
                break;
            case R.id.img_switch:
                togglePlay(v);
                break;
            case R.id.tv_focus:
                presenter.downloadCurrentSong();
                break;
            case R.id.song_cover_iv:
                presenter.openWorkActivity();
                break;
            default:
                break;
        }
    }

    private void togglePlay(View button) {
        if (presenter != null) {
            // While playing, the switch asks for audio controls rather than pausing; otherwise it
            // starts playback. Either way the icon is refreshed afterward.
            if (presenter.isPlaying()) {
                presenter.showAudioControls();
            } else {
                presenter.play();
            }
            clearSongs();
        }
    }

    @Override
    public void setBackVisible(boolean isCollected) {
        favoriteImage.setEnabled(true);
        if (isCollected) {
            favoriteImage.setImageResource(R.drawable.collected);
            // The tag stores the state that onClick reads to toggle it.
            favoriteImage.setTag(Boolean.valueOf(true));
        } else {
            favoriteImage.setImageResource(R.drawable.menu_favorites);
            favoriteImage.setTag(Boolean.valueOf(false));
        }
    }

    @Override
    public void setMenuVisible(boolean b) {
        if (b) {
            // true starts or resumes the spin; false pauses it and keeps the reached time.
            startRotate();
        } else {
            checkUserState();
        }
    }

    @Override
    public void showSong(SongSummary song) {
        // The old backdrop is cleared first. Its bitmap is transformed by
        // SongRecommendSizeCalculator at coverSize, while the round cover gets a centre-cropped
        // image with a placeholder.
        blurImage.setImageBitmap(null);
        BitmapTypeRequest<String> coverRequest = Glide.with(this).load(song.photo).asBitmap();
        coverRequest.transform(new SongRecommendSizeCalculator(this, AppApplication.getInstance()));
        coverRequest.dontAnimate();
        coverRequest.override(coverSize, coverSize);
        coverRequest.into(blurImage);

        DrawableTypeRequest<String> backgroundRequest = Glide.with(this).load(song.photo);
        backgroundRequest.placeholder(R.drawable.default_song_cover);
        backgroundRequest.centerCrop();
        backgroundRequest.into(coverImage);

        songName.setText(song.name);
        singerName.setText(song.nick);
        avatarView.setUid(song.uid);
        avatarView.setImageResource(R.drawable.default_avatar);
        avatarView.loadUser(song.uid);
        infoLayout.setVisibility(View.VISIBLE);
        // Lyrics are hidden and marked invalid before the fetch, so the previous song's lines
        // don't show; the fetch result goes to SongRecommendImageListener.
        lyricView.setIsValid(false);
        lyricView.setVisibility(View.GONE);
        LyricHelper.fetchSongFile(song, false, new SongRecommendImageListener(this));
    }

    private void startRotate() {
        // The flag stops repeated calls from restarting the spin. start() begins at time 0, so
        // setCurrentPlayTime then jumps to the saved time.
        if (!rotating) {
            rotating = true;
            rotateAnimator.start();
            rotateAnimator.setCurrentPlayTime(rotateTime);
        }
    }

    private void checkUserState() {
        if (rotating) {
            // The play time is read before cancel, because cancel ends the run.
            rotateTime = rotateAnimator.getCurrentPlayTime();
            rotateAnimator.cancel();
            rotating = false;
        }
    }
}
