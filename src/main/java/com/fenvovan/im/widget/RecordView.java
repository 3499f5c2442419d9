/*
 * Overlay shown while a voice message is recorded, holding a status icon, a volume icon and a
 * message line. setState and showDuration pick one of four numbered states, each setting the text,
 * icon and background. setVolume swaps the volume icon by level. show and hideAfter share one
 * Handler, so a pending delayed hide is dropped whenever the view is shown again. While visible,
 * the view consumes every touch.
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

import com.fenvovan.R;

public class RecordView extends LinearLayout {
    private ImageView voiceIcon, recordIcon;
    private TextView contentText;
    /**
     * Starts at 2, the swipe-to-cancel prompt, which is also the state in which hideAfter hides at
     * once.
     */
    private int state = 2;
    private int volumeLevel;
    private int lastSeconds;
    private String upCancelText, shortText, cancelSendText, lastTimeText;
    private Handler handler = new Handler();

    public RecordView(Context context) {
        super(context);
        init();
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 重写View事件，在音频界面显示时不让手指事件传递给下一层
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the whole gesture, so views underneath receive no touches.
        return true;
    }

    private void init() {

        inflate(getContext(), R.layout.dialog_recoard, this);
        contentText = findView(R.id.tv_content);
        recordIcon = findView(R.id.img_recoard);
        voiceIcon = findView(R.id.img_voice);

        upCancelText = getResources().getString(R.string.im_finger_up_cancel_send);
        shortText = getResources().getString(R.string.im_speak_to_short);
        cancelSendText = getResources().getString(R.string.im_release_finger_cancel_send);
        lastTimeText = getResources().getString(R.string.im_last_speak_time);
    }

    public void setState(int state) {
        this.state = state;
        show();
        updateView();
    }

    private void updateView() {
        String message = null;
        int resource = R.drawable.recorder;
        // State 3 is the too-short prompt and 4 the remaining-time prompt. The icon defaults to
        // the recorder drawable, which states 2 and 4 keep.
        switch (state) {
            case 2: // 上滑取消录制
                message = upCancelText;
                voiceIcon.setVisibility(VISIBLE);
                contentText.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 1: // 松开取消录制
                message = cancelSendText;
                resource  = R.drawable.cancel;
                voiceIcon.setVisibility(GONE);
                contentText.setBackgroundResource(R.drawable.record_content_bg);
                break;

            case 3:
                message = shortText;
                resource = R.drawable.voice_to_short;
                voiceIcon.setVisibility(GONE);
                contentText.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 4:
                // lastTimeText is used as a format string filled with lastSeconds, so it must
                // accept one integer.
                message = String.format(lastTimeText, lastSeconds);
                voiceIcon.setVisibility(VISIBLE);
                contentText.setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                // Any other state clears the icon and sets null text.
                resource = 0;
                break;
        }
        contentText.setText(message);
        recordIcon.setImageResource(resource);
    }

    public void setVolume(int value) {
        volumeLevel = value;
        // A volume update also reveals a hidden view, without changing the state text.
        if (!visible) {
            show();
        }
        updateVolumeIcon();
    }

    private void updateVolumeIcon() {
        // The icon is looked up by field name, so level 3 reads R.drawable.v3. A level with no
        // matching field leaves the previous icon. getInt ignores its argument for a static field.
        String field = "v"+volumeLevel;

        try {
            int resId = R.drawable.class.getDeclaredField(field).getInt(field);
            voiceIcon.setImageResource(resId);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void showDuration(int duration) {
        show();
        lastSeconds = duration;
        state = 4;
        updateView();
    }

    public  <T extends View> T findView(int id){
        // Unchecked cast: a wrong T fails with ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    boolean visible;

    public void show() {
        // A new show supersedes any hide still pending from hideAfter.
        handler.removeCallbacksAndMessages(null);
        if (!visible) {
            visible = true;
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        visible = false;
        setVisibility(GONE);
    }

    public void hideAfter(long delay) {
        // In state 2 the view hides now. In any other state, a RecordViewRunnable is posted after
        // the delay, and a show before then removes it.
        if (state != 2) {
            handler.postDelayed(new RecordViewRunnable(this), delay);
        }
        else {
            hide();
        }
    }
}
