package com.fenvovan.lyric;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.adapter.LyricAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.dialog.SongHelpDialog;
import com.fenvovan.songlyric.LyricParser;
import com.fenvovan.songlyric.LyricSentence;
import com.fenvovan.util.UserManager;
import com.fenvovan.util.StatusBarUtil;
import com.fenvovan.util.LyricHelper;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ToastUtils;

import com.fenvovan.util.FileUtil;
import com.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class LyricMarketActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    public static final String TAG = "LyricMarketActivity";

    /**
     * Translucent white used to tint the status bar while the help dialog is open; the dismiss
     * listener resets it to 0.
     */
    private int popupColor = Color.argb(100, 255, 255, 255);
    private StatusBarHelper recordPopup;
    private int statusBarHeight;

    private boolean isChorusCreator;//true创建合唱，false加入合唱
    private boolean isMv;
    public View cutLine1, cutLine2;
    private View titleLayout;
    /**
     * Kept so the next ACTION_DOWN can cancel a fade that is still running.
     */
    public AnimatorSet fadeAnimator;
    /**
     * Set in initContent; a drag of at least this many pixels stops a gesture from counting as a
     * single-row tap.
     */
    private int touchSlop;
    /**
     * Raw screen coordinate, so scrolling the list during the gesture does not change the measured
     * distance.
     */
    private float downRawY;
    private float cutTopY;//被遮挡部分区域上边界
    private float lastTouchY;//上次触摸的y坐标
    private boolean snapEnabled;//开始了标记，未触发取消标记事件时，滑动到非法区域触发捕获时间
    private int startGroup;//保存的是初始化句group
    private int startIndex;//开始的句索引
    /**
     * Reset to -1 on every ACTION_DOWN, which updateCutRange reads as the first move of a new
     * gesture.
     */
    private int endIndex;//结束的句索引
    private ArrayList<LyricSentence> sentences;
    private SongInfo songInfo;
    private String lyricPath;
    private RecyclerView lyricList;
    private LyricAdapter lyricAdapter;
    /**
     * Registered only when the partner is not cached yet; releaseResources removes it.
     */
    UserManager.UserUpdateListener userUpdateListener = new UserManager.UserUpdateListener() {
        @Override
        public void onUserUpdate(int reason, UserInfo userInfo, boolean delay) {
            // The first argument is the updated user's uid; only the partner's update counts.
            if (reason == songInfo.uid) {
                updateOtherAvatar(userInfo);
            }
        }
    };

    /**
     * Creates the status bar tint lazily on first use and afterwards only changes its colour.
     */
    public void showRecordPopup(int color) {
        if (recordPopup == null) {
            recordPopup = new StatusBarHelper(this);
            recordPopup.setTintEnabled(true);
        }
        recordPopup.setTintColor(color);
    }

    /**
     * Uses the top activity as the intent's context; loadSongInfo reads the extras back under the
     * same keys.
     */
    public static void start(SongInfo songInfo, boolean isChorusCreator, boolean isMv) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Intent intent = new Intent(activity, LyricMarketActivity.class);
        intent.putExtra("songInfo", songInfo);
        intent.putExtra("isChorusCreator", isChorusCreator);
        intent.putExtra("isMv", isMv);
        ActivityStackManager.startTopActivity(intent);
    }

    /**
     * Pushes the title below the status bar only when layoutChanged is true and resets its padding
     * to 0 otherwise; before initViews runs, titleLayout is null and no padding is applied.
     */
    @Override
    public void setTranslucentStatusBar(boolean layoutChanged) {
        StatusBarUtil.setTransparent(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (StatusBarUtil.setStatusBarDarkTheme(this, false) == false) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        statusBarHeight = StatusBarUtil.getHeight(this);
        if (titleLayout != null) {
            int topMargin = 0;
            if (layoutChanged) {
                topMargin = statusBarHeight;
            }
            titleLayout.setPadding(0, topMargin, 0, 0);
        }
    }

    protected int getThemeRes() {
        return 0;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // loadSongInfo may already have called finish, so the layout is never inflated in that
        // case.
        if (!loadSongInfo()) {
            return;
        }
        setContentView(R.layout.activity_lyric_market);
        initViews();
        final ViewConfiguration vc = ViewConfiguration.get(this);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        UserManager.getInstance().removeUserListener(userUpdateListener);
    }

    /**
     * Returns false after finishing when the song is missing or no local lyric file exists for its
     * lyric URL; a missing creator flag defaults to true and a missing MV flag to false.
     */
    private boolean loadSongInfo() {
        songInfo = getIntent().getParcelableExtra("songInfo");
        isChorusCreator = getIntent().getBooleanExtra("isChorusCreator", true);
        isMv = getIntent().getBooleanExtra("isMv", false);
        if (songInfo == null) {
            finish();
            return false;
        }
        String lyricPath = MusicStorage.getDefaultInstance().getLocalPath(songInfo.lyric);
        if (lyricPath == null) {
            ToastUtils.showToast(R.string.not_find_lyric_file);
            finish();
            return false;
        } else {
            this.lyricPath = lyricPath;
        }
        return true;
    }

    /**
     * Creators get the two touch strips; joiners have them hidden, along with the prompts, and the
     * covers are recoloured, blue for self and red for the partner.
     */
    private void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        findViewById(R.id.action_bar).setBackgroundColor(Color.TRANSPARENT);
        TextView saveButton = findTextView(R.id.action_right);
        saveButton.setText(R.string.help);
        TextView playTitle = findTextView(R.id.action_title);
        lyricList = (RecyclerView) findViewById(R.id.recyclerview);
        TextView tvHint = findTextView(R.id.tv_desc);
        if (isChorusCreator) {
            playTitle.setText(R.string.lyric_cut);
            findViewById(R.id.left_flow_view).setOnTouchListener(this);
            findViewById(R.id.left_flow_view).setOnClickListener(this);
            findViewById(R.id.right_flow_view).setOnTouchListener(this);
        } else {
            playTitle.setText(songInfo.name);
            findViewById(R.id.left_flow_view).setVisibility(View.GONE);
            findViewById(R.id.right_flow_view).setVisibility(View.GONE);
            tvHint.setText(R.string.sing_blue_chorus_part);
            findImageView(R.id.me_cover).setImageResource(R.drawable.avatar_cover_blue);
            findImageView(R.id.other_cover).setImageResource(R.drawable.avatar_cover_red);
            findImageView(R.id.other_avatar).setImageResource(R.drawable.default_red_avatar);
            findViewById(R.id.left_prompt).setVisibility(View.GONE);
            findViewById(R.id.right_prompt).setVisibility(View.GONE);
        }
        cutLine1 = findViewById(R.id.cut_line1);
        cutLine2 = findViewById(R.id.cut_line2);
        saveButton.setOnClickListener(this);
        findViewById(R.id.start_record).setOnClickListener(this);
        AvatarView meAvatar = (AvatarView) findViewById(R.id.me_avatar);
        UserInfo me = UserManager.getInstance().getCurrentUser();
        if (me != null) {
            meAvatar.setAvatarUrl(me.getHead());
        }

        LyricParser lyricLoader = LyricParser.getInstance();
        // On a parse failure the activity finishes and nothing below runs, so sentences and
        // lyricAdapter stay null.
        if (!lyricLoader.loadSentences(new File(lyricPath), false)) {
            finish();
            return;
        }
        ArrayList<LyricSentence> sentences = (ArrayList<LyricSentence>) lyricLoader.getSentences();
        this.sentences = sentences;
        if (sentences != null) {
            // Creators always start from the defaults; joiners take the creator's cut data when
            // the song carries it.
            if (isChorusCreator) {
                LyricHelper.loadLyric(sentences, songInfo.id);
            } else if (songInfo.chorusInfo == null) {
                LyricHelper.loadLyric(sentences, songInfo.id);
            } else {
                LyricHelper.applyTimingJson(sentences, songInfo.chorusInfo, false);
            }
            LyricAdapter lyricAdapter = new LyricAdapter(this, sentences, isChorusCreator);
            lyricList.setLayoutManager(new LinearLayoutManagerEx(this));
            lyricList.setAdapter(lyricAdapter);
            this.lyricAdapter = lyricAdapter;
        }

        // The partner avatar is shown at once if the user is cached; otherwise it appears when the
        // listener receives the user.
        UserInfo contact = UserManager.getInstance().getUserById(songInfo.uid);
        if (contact == null) {
            UserManager.getInstance().addUserListener(userUpdateListener);
        } else {
            updateOtherAvatar(contact);
        }
    }

    private void updateOtherAvatar(UserInfo contact) {
        AvatarView otherAvatar = (AvatarView) findViewById(R.id.other_avatar);
        if (contact != null) {
            otherAvatar.setAvatarUrl(contact.getHead());
        }
    }

    /**
     * Snaps a cut line to the list row under y and returns that row's layout position, or 0 when
     * the list has no children. If no row lies under y, the last attached child is used, or the
     * first when y is above the list. A start
     * line sits at the row top and sets cutTopY. An end line goes to the row top when y is above
     * cutTopY and to the row bottom otherwise. Both are offset by cutLine2's height: with a row at
     * 300 to 360 and a 20 px line, the start line lands at 280 and a downward end line at 340.
     */
    private int moveCutLine(RecyclerView lyricList, float y, boolean isStart) {
        View child = lyricList.findChildViewUnder(0, y);
        if (child == null) {//手指滑出到底部
            child = lyricList.getChildAt(y < 0 ? 0 : lyricList.getChildCount() - 1);
        }
        if (child == null) {
            return 0;
        }
        if (isStart) {
            int topMargin = child.getTop() - cutLine2.getMeasuredHeight();
            cutLine1.setTranslationY(topMargin);
            cutTopY = topMargin;
            lastTouchY = topMargin;
            cutLine1.setVisibility(View.VISIBLE);
        } else {
            if (cutLine2.getVisibility() != View.VISIBLE) {
                cutLine2.setVisibility(View.VISIBLE);
            }
            int tY;
            if (y < cutTopY) {//向上捕获
                tY = child.getTop() - cutLine2.getMeasuredHeight();
            } else {//向下捕获
                tY = child.getBottom() - cutLine2.getMeasuredHeight();
            }
            cutLine2.setTranslationY(tY);
            lastTouchY = y;
        }
        return lyricList.getChildLayoutPosition(child);
    }

    /**
     * 更新被遮罩的区域
     *
     * @param left 是否是左列移动
     * @param index 移动到的索引
     */
    private void updateCutRange(boolean left, int index) {
        // Three cases. On the first move (endIndex -1), start to index is coloured for this
        // column. Moving down, a shrinking range reverts the rows past the new end: endIndex 7 and
        // index 5 give rows 6 to 7 type 0. A growing range colours endIndex to index. Moving up
        // always reverts the rows between.
        if (endIndex >= 0) {
            if (lastTouchY > cutTopY) {//向下捕获
                boolean highlightUnselected = endIndex > index;
                // An end still above the start after turning downward is pulled back to the start
                // row, and rows above the start are reverted.
                if (!highlightUnselected && endIndex < startIndex) {
                    endIndex = startIndex;
                    if (index < startIndex) {
                        highlightUnselected = true;
                    }
                }
                highlightRange(left, endIndex, index, highlightUnselected, true);//index正好是颜色y坐标更新后的结束index
            } else {//向上捕获，结束时间总是在开始时间之前
                highlightRange(left, endIndex, index, true, false);
            }
        } else {//初始化endIndex为-1触发
            highlightRange(left, startIndex, index, false, true);
        }
    }

    /**
     * Orders the two indices. When index1 is greater, the range is always reverted, and inclusive
     * moves its lower bound up one so row index2 keeps its colour. Types passed on are 0 for
     * reverted, 1 for the left column and 2 for the right.
     */
    private void highlightRange(boolean left, int index1, int index2, boolean highlightUnselected, boolean inclusive) {
        int startIndex, endIndex;
        if (index1 > index2) {
            startIndex = index2;
            if (inclusive) {
                startIndex++;
            }
            endIndex = index1;
            highlightUnselected = true;
        } else {
            startIndex = index1;
            endIndex = index2;
        }
        int type = 1;
        if (highlightUnselected) {
            type = 0;
        } else if (!left) {
            type = 2;
        }
        lyricAdapter.setRangeFlag(startIndex, endIndex, type);
    }

    /**
     * For creators, start_record first writes the serialized sentences to the song's cut file and
     * passes its path; joiners pass null. Record type is 3 for MV and 2 otherwise, and this screen
     * finishes once the recorder is opened.
     */
    @Override
    public void onClick(View v) {
        String cutFilePath = null;
        switch (v.getId()) {
            case R.id.action_right:
                SongHelpDialog.newInstance().setDismissListener(new SongHelpDialog.HelpDismissListener() {
                    @Override
                    public void onDismiss() {
                        showRecordPopup(0);
                    }
                }).show(getSupportFragmentManager(), null);
                // Tints the popup at the same moment the dialog appears; the dismiss listener
                // clears the tint.
                showRecordPopup(popupColor);
                break;
            case R.id.start_record:
                if (isChorusCreator) {
                    cutFilePath = LyricHelper.getLyricPath(songInfo.id);
                    FileUtil.writeFile(new File(cutFilePath), LyricSentence.toJson(sentences).toString());
                }
                int recordType;
                if (isMv) {
                    recordType = 3;
                } else {
                    recordType = 2;
                }
                Navigator.openSingSong(songInfo, recordType, isChorusCreator, cutFilePath);
                finish();
                break;
            case R.id.left_flow_view:
                Logger.debug(TAG, "left_flow_view click");
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are ignored until sentences exist, since every branch below indexes into them.
        if (sentences == null || sentences.size() <= 0) {
            return false;
        }
        RecyclerView lyricList = this.lyricList;
        final boolean left = v.getId() == R.id.left_flow_view ? true : false;
        // Consuming every event keeps the whole gesture on this strip.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                snapEnabled = true;
                // A new touch cancels any pending or running fade and restores the lines to full
                // opacity, red for the left strip and blue for the right.
                handler.removeCallbacks(fadeRunnable);
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                }
                cutLine1.setAlpha(1.0f);
                cutLine2.setAlpha(1.0f);
                if (left) {
                    cutLine1.setBackgroundResource(R.drawable.cut_line_red);
                    cutLine2.setBackgroundResource(R.drawable.cut_line_red);
                } else {
                    cutLine1.setBackgroundResource(R.drawable.cut_line_blue);
                    cutLine2.setBackgroundResource(R.drawable.cut_line_blue);
                }
                startIndex = moveCutLine(lyricList, event.getY(), true);
                // Clamps a position past the last sentence back to the last index before it is
                // used with get.
                while (startIndex >= sentences.size()) {
                    startIndex--;
                }
                // Records the start row's group before any highlight, so a later change to it can
                // be detected.
                startGroup = sentences.get(startIndex).sectionType;
                endIndex = -1;
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = moveCutLine(lyricList, event.getY(), false);
                // Repeated moves over the same row are dropped, except at row 0, which moveCutLine
                // also returns when no row is found.
                if (index == endIndex && index != 0) {
                    return true;
                }
                updateCutRange(left, index);
                // snapEnabled stays true only while the finger has not gone below the previous end
                // row, the start row's group is unchanged and the raw drag stays under touchSlop,
                // so only a tap-like gesture survives.
                if (snapEnabled) {
                    snapEnabled = index <= endIndex || endIndex < 0;
                    if (startIndex == index && snapEnabled) {
                        if (startGroup != sentences.get(startIndex).sectionType) {
                            snapEnabled = false;
                        }
                    }
                    if (snapEnabled && Math.abs(event.getRawY() - downRawY) >= touchSlop) {
                        snapEnabled = false;
                    }
                }
                endIndex = index;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                index = moveCutLine(lyricList, event.getY(), false);
                // The cut lines fade out 800 ms after the finger lifts unless another touch
                // cancels it.
                handler.postDelayed(fadeRunnable, 800);
                if (index != endIndex || index == 0) {
                    // For a tap, only the row under the finger is recoloured, and it goes to this
                    // strip's column.
                    if (snapEnabled) {
                        LyricSentence sentence = lyricAdapter.getItem(index);
                        if (sentence != null) {
                            int recordGroup;
                            if (left) {
                                recordGroup = 1;
                            } else {
                                recordGroup = 2;
                            }
                            // a line already in this column's part gets 0, any other line goes to this column
                            int type = 0;
                            if (left) {
                                if (sentence.sectionType != 1) {
                                    type = 1;
                                }
                            } else if (sentence.sectionType != 2) {
                                type = 2;
                            }
                            // An unassigned row (group 0) always goes to this strip's column.
                            if (sentence.sectionType == 0) {
                                type = recordGroup;
                            }
                            lyricAdapter.setRangeFlag(index, index, type);
                        }
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Created during construction, so fadeRunnable is posted to the thread that built the
     * activity.
     */
    private Handler handler = new Handler();
    /**
     * Fades both cut lines from 1 to 0 together over 500 ms and keeps the set so ACTION_DOWN can
     * cancel it.
     */
    private Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(cutLine1, "alpha", 1.0f, 0.0f);
            anim1.setDuration(500);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(cutLine2, "alpha", 1.0f, 0.0f);
            anim2.setDuration(500);
            set.playTogether(anim1, anim2);
            set.start();
            fadeAnimator = set;
        }
    };
}
