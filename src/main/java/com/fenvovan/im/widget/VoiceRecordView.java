/*
 * Shows a full-view overlay with recording feedback: a hint text, a status image and a level icon.
 * It also swallows every touch. Callers drive it through setState, setVoiceIcon and
 * showLastSpeakTime; each makes the view visible and then redraws it. updateState maps the integer
 * state to the hint text, the image and the text background. loadVoiceIcon picks the level
 * drawable by reflection from iconIndex. hideDelayed hides at once in state 2 and otherwise after
 * a delay, and the visible flag lets the delayed task skip its hide when hide() has already run.
 */
package com.fenvovan.im.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.fenvovan.R;

/**
 * 录音弹窗
 */
public class VoiceRecordView extends LinearLayout {
    /**
     * Current display mode read by updateState: 1 is release-to-cancel, 2 is the slide-up hint, 3
     * is too short and 4 is the time reminder; it starts at 2.
     */
    private int state = 2;
    private TextView contentText;
    private ImageView recordImage;
    private ImageView voiceImage;
    /**
     * Value formatted into lastTimeFormat in state 4; only showLastSpeakTime sets it.
     */
    private int duration;
    /**
     * Own record of visibility, so show() skips redundant setVisibility calls and a delayed hide
     * can tell whether hide() already ran.
     */
    private boolean visible;
    /**
     * Suffix of the R.drawable field name looked up in loadVoiceIcon; for example, 3 selects
     * field v3.
     */
    private int iconIndex;
    private String cancelHint;
    private String shortHint;
    private String releaseHint;
    private String lastTimeFormat;

    public VoiceRecordView(Context context) {
        super(context);
        initViews();
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the layout into this view and caches the children and hint strings once, so
     * updateState only swaps text and resources on existing views.
     */
    private void initViews() {
        inflate(getContext(), R.layout.dialog_record, this);
        contentText = findView(R.id.tv_content);
        recordImage = findView(R.id.img_recoard);
        voiceImage = findView(R.id.img_voice);

        cancelHint = getResources().getString(R.string.im_finger_up_cancel_send);
        shortHint = getResources().getString(R.string.im_speak_to_short);
        releaseHint = getResources().getString(R.string.im_release_finger_cancel_send);
        lastTimeFormat = getResources().getString(R.string.im_last_speak_time);
    }

    /**
     * Every branch sets the text, the image and the contentText background together. State 1 is
     * the only one with a drawable background, so the other branches must reset it to transparent
     * after a cancel. An unknown state passes null text and resource id 0.
     */
    private void updateState() {
        String content = null;
        int recordImageId = 0;

        switch (state) {
            case 2: { // 手指离开会话区域释放取消发送(手指向上滑动)
                content = cancelHint;
                voiceImage.setVisibility(View.VISIBLE);
                contentText.setBackgroundColor(Color.TRANSPARENT);
                recordImageId = R.drawable.recorder;
                break;
            }
            case 3: { // 录音时间太短
                content = shortHint;
                voiceImage.setVisibility(View.GONE);
                contentText.setBackgroundColor(Color.TRANSPARENT);
                recordImageId = R.drawable.voice_to_short;
                break;
            }
            case 1: { // 手指离开释放取消发送
                content = releaseHint;
                voiceImage.setVisibility(View.GONE);
                recordImageId = R.drawable.cancel;
                contentText.setBackgroundResource(R.drawable.record_content_bg);
                break;
            }
            case 4: { // 说话时间提示
                // duration is passed as an Integer argument, so the format string needs a matching
                // integer specifier.
                content = String.format(lastTimeFormat, duration);
                voiceImage.setVisibility(View.VISIBLE);
                contentText.setBackgroundColor(Color.TRANSPARENT);
                recordImageId = R.drawable.recorder;
                break;
            }

        }
        contentText.setText(content);
        recordImage.setImageResource(recordImageId);
    }

    /**
     * Reads the static int field named v plus iconIndex from R.drawable and shows that drawable
     * id. A missing field only prints a stack trace and keeps the previous icon.
     */
    private void loadVoiceIcon() {
        String keyName = "v" + iconIndex;
        try {
            Field field = R.drawable.class.getDeclaredField(keyName);
            int value = field.getInt(keyName);
            voiceImage.setImageResource(value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private Handler handler = new Handler();
    /**
     * In state 2 the view hides immediately. In the other states the hint stays on screen for
     * delay milliseconds and is then hidden, unless hide() already ran.
     */
    public void hideDelayed(long delay) {
        if (state != 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (visible) {
                        hide();
                    }
                }
            }, delay);
        } else {
            hide();
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        visible = false;
        setVisibility(GONE);
    }

    /**
     * findViewById
     */
    public <T extends View> T findView(int viewId) {
        return (T) findViewById(viewId);
    }

    /**
     * 显示
     */
    public void show() {
        handler.removeCallbacksAndMessages(null);
        if (!visible) {
            visible = true;
            setVisibility(VISIBLE);
        }
    }

    /**
     * 语音状态
     */
    public void setState(int state) {
        // The state is stored first because updateState reads the field. show() runs before the
        // redraw, so a hidden view appears with the new content.
        this.state = state;
        show();
        updateState();
    }

    /**
     * 设置录音图标
     */
    public void setVoiceIcon(int iconIndex) {
        this.iconIndex = iconIndex;
        // show() already checks visible, so this guard only saves the call.
        if (!visible) {
            show();
        }
        loadVoiceIcon();
    }

    /**
     * 显示说话时间提示
     */
    public void showLastSpeakTime(int duration) {
        // Forces state 4 so updateState renders the time reminder with the new duration.
        show();
        this.duration = duration;
        state = 4;
        updateState();
    }

    /**
     * Consumes every touch that reaches the overlay, so it does not pass on to views underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
