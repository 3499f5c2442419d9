/*
 * Press-and-hold voice recording button driven by onTouch. Until record-audio permission is
 * granted, a press only requests it. After that, a press starts VoiceRecorder into a new
 * timestamped file, and dragging more than 50 px above or below the button marks the gesture for
 * cancelling. Releasing then cancels, rejects a take shorter than one second, or reports the
 * length and file to the RecordStateListener. The flags recording, canHandleUp, inProgress and
 * touchActive carry the gesture state between events, and the recorder's max-duration callback
 * ends a take without waiting for the release.
 */
package com.fenvovan.im.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.fenvovan.R;
import com.fenvovan.im.utils.AudioPlayer;
import com.fenvovan.im.utils.UrlHelper;
import com.fenvovan.im.utils.VoiceRecorder;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.UiUtils;
import com.utils.AppLog;

public class RecordButton extends Button implements View.OnTouchListener,
        VoiceRecorder.MaxDurationListener, VoiceRecorder.AmplitudeListener, PermissionHelper.PermissionCallback {
    private static final String TAG = RecordButton.class.getName();
    private String speakHint;
    private String releaseHint;
    /**
     * Set when a recording starts; onRecordEnd measures the take's length from it.
     */
    long pressStartTime = 0;
    long lastPressTime = 0;
    private boolean touchActive;

    RecordStateListener stateListener;

    private long minDuration = 1000; // 最短录音时长,毫秒

    private final int maxLevel;

    boolean timerRunning;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);

        // Without permission, the first press starts a single request and sets permissionPending.
        // A release or cancel before the answer clears it, and onGranted then ignores the grant.
        // Every touch returns false either way.
        if (!audioPermitted) // 检测录音权限
        {
            if (action == MotionEvent.ACTION_DOWN) {

                if (!permissionPending) {
                    Activity activity = UiUtils.getActivityFromView(v);
                    if (activity == null) return false;

                    permissionPending = true;

                    PermissionHelper.requestRecordAudio(activity,
                            PermissionHelper.getRejectMessage(activity, R.string.permission_record_audio),
                            PermissionHelper.getRejectForeverMessage(activity, R.string.permission_record_audio),
                            this);
                }
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                if (!audioPermitted)
                    permissionPending = false;
            }
            return false;
        }

        if (!audioPermitted) return false;

        switch (action){
            // Once permission is held, each press starts a new recording in a new file.
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // 以当前按钮为中心,处理拖拽事件
                if (touchActive) {
                    // A move with touchActive set but no recording in progress starts a recording.
                    if (!inProgress) startRecord();

                    // Outside the tolerance band, the gesture is marked for cancelling. Moving
                    // back in calls onRecordStart again, because recording was cleared, and sets
                    // canHandleUp again.
                    if (isOutOfBounds(event.getY())) {
                        // 移出按钮区域，取消录音
                        if (hasListener()) {
                            stateListener.onMoveOutside();
                        }
                        recording = false;
                        canHandleUp = false;
                        return false;
                    }

                    if (hasListener() && !recording) {
                        stateListener.onRecordStart();
                    }
                    recording = true;
                    canHandleUp = true;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Release or cancel first removes the pending 50 s timer message and clears the
                // flags, so the next press can schedule a new timer.
                handler.removeMessages(0);
                timerExpired = true;
                timerRunning = false;
                inProgress = false;
                log("CanHandlerUp : " + canHandleUp);

                // After a release outside the band, or after onMaxDuration, the recorder is
                // stopped and the listener is told the take was cancelled.
                if (!canHandleUp) {
                    stopRecording();
                    updateLabel();
                    if (hasListener()) { // 取消录音
                        releaseAudio();
                        stateListener.onRecordCancel();
                    }

                } else {
                    onRecordEnd();
                }
                break;
        }
        return false;
    }

    private void releaseAudio(){
        // 释放播放的音频
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Gives up the transient focus taken in requestAudioFocus, then posts that the player is
        // disabled.
        audioManager.abandonAudioFocus(null);
        EventPoster.postPlayerEnabled(false, true);
    }

    private String filePath;
    String currentFilePath;


    public interface RecordStateListener {

        void onRecordStart();

        void onRecordFinished(int seconds, String fileName);

        void onCountdown(int seconds, String fileName);

        void onRecordCancel();

        void onMoveOutside();

        void onTooShort();

        void onVolume(int level);

    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    final boolean hasListener() {
        return stateListener != null;
    }

    public void setOnStateChangeListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxLevel = 10;
        init();
    }

    private void stopPlayback(){
        // 停止播放音频
        if (AudioPlayer.isPlaying()) AudioPlayer.stop();
    }

    private void stopRecording() {
        log("stopRecord");
        VoiceRecorder.stop();
    }

    private void updateLabel() {
        log("changeState : " + VoiceRecorder.isRecording());
        if (VoiceRecorder.isRecording()) {
            setText(releaseHint);
        } else {
            setText(speakHint);
        }
    }

    /**
     * Joins the base path with the current time in milliseconds, for example base + "123456.aac".
     * The base comes from UrlHelper or setFilePath. No separator is added, so the base must end
     * with one.
     */
    private String newFilePath() {
        return filePath + newFileName();
    }

    private String newFileName() {
        return System.currentTimeMillis() + ".aac";
    }

    private void init() {
        setOnTouchListener(this);
        filePath = UrlHelper.getInstance().getBaseUrl();
        speakHint = getResources().getString(R.string.im_touch_speak);
        releaseHint = getResources().getString(R.string.im_up_end);
        updateLabel();
    }

    private boolean inProgress;

    private void onRecordEnd(){
        log("onTimeToShort");

        // Reached only with canHandleUp set. If recording was cleared,
        // VoiceRecorder.setRecording(false) is called instead of stop and the gesture ends as a
        // cancel.
        if (!recording) {
            VoiceRecorder.setRecording(false);
            updateLabel();
            if (hasListener()) {
                releaseAudio();
                stateListener.onRecordCancel();
            }
            return;
        }

        long pressTime = System.currentTimeMillis();

        long time = pressTime - pressStartTime;

        // Under minDuration, the recorder keeps running while the button is disabled for one
        // second. ShortPressResetTask then stops it and cancels, so a too-short take is not
        // reported as finished.
        if (time < minDuration) { // 小于最短录制时长
            if (hasListener()) {
                stateListener.onTooShort();
            }
            setEnabled(false);
            handler.postDelayed(new ShortPressResetTask(true), 1000);
        } else {

            stopRecording();
            if (hasListener()) {
                // Counts whole seconds, rounded down: a 2.7 s hold gives 2. The listener then
                // receives onRecordFinished followed by onRecordCancel.
                int duration = (int) ((pressTime - pressStartTime) / 1000);
                if (duration == 0) duration  = 1; // 不足1秒;
                stateListener.onRecordFinished(duration, currentFilePath);
            }
            updateLabel();
            if (hasListener()) {
                releaseAudio();
                stateListener.onRecordCancel();
            }
        }
    }

    private boolean canHandleUp;

    /**
     * Runs one second after a too-short release. It re-enables the button and ends the take as a
     * cancel.
     */
    private class ShortPressResetTask implements Runnable {
        private boolean shortPress;

        public ShortPressResetTask(boolean shortPress) {
            this.shortPress = shortPress;
        }

        @Override
        public void run() {
            // 释放录音按钮
            setEnabled(true);
            stopRecording();
            updateLabel();
            if (hasListener()) {
                releaseAudio();
                stateListener.onRecordCancel();
            }
        }
    }

    // 开始录音
    private void startRecord() {
        stopPlayback();  // 停止播放音频
        requestAudioFocus(); // 请求音频焦点
        inProgress = true;
        touchActive = true;
        pressStartTime = System.currentTimeMillis();

        lastPressTime = System.currentTimeMillis();

        recording = true;
        if (hasListener()) {
            stateListener.onRecordStart();
        }

        canHandleUp = true;

        // 初始化路径及文件名
        currentFilePath = newFilePath();

        VoiceRecorder.start(currentFilePath, this, this);

        updateLabel();

        // The 50 s timer message is only scheduled when none is running. ACTION_UP removes it and
        // clears timerRunning.
        if (!timerRunning) {
            timerExpired = false;
            timerRunning = true;
            handler.sendMessageDelayed(handler.obtainMessage(0), 50000L);
        }
    }

    private void requestAudioFocus(){
        // 请求音频焦点
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        try {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {} // 忽略请求音频焦点时的异常
        EventPoster.postPlayerEnabled(true, true);
    }

    private boolean recording;

    /**
     * Called by VoiceRecorder when its limit is reached, and it reports a fixed 60 seconds. It
     * clears canHandleUp and touchActive, so later moves are ignored and the eventual release
     * takes the cancel path.
     */
    @Override
    public void onMaxDuration() {
        log("onTimeOut");
        canHandleUp = false;
        inProgress = false;
        touchActive = false;
        stopRecording();
        updateLabel();
        if (hasListener()) {
            stateListener.onRecordFinished(60, currentFilePath);
        }
    }

    /**
     * 判断手指是否移出按钮可容纳区域
     */
    private boolean isOutOfBounds(float y) {
        // Allows a 50 px band beyond the top and bottom: for a 120 px button, y below -50 or above
        // 170 counts as outside. Horizontal movement is not checked.
        return y < -50.0F || y > getHeight() + 50;
    }

    boolean timerExpired;
    private Handler handler = new RecordTimerHandler(this);

    private boolean permissionPending, audioPermitted;
    private static final int RECORD_AUDIO = 2;

    @Override
    public void onGranted(int requestCode) {
        // Only request code 2 is handled, and only while a request is pending; a grant then starts
        // recording at once.
        if (requestCode == RECORD_AUDIO) {
            if (permissionPending) {
                audioPermitted = true;
                startRecord();
                touchActive = true;
                log("onPermissionRequested");
            }
        }
    }

    @Override
    public void onDenied(int requestCode, String[] permissions) {
        if (requestCode == RECORD_AUDIO) {
            audioPermitted = false;
        }
    }

    @Override
    public void onPermanentlyDenied(int requestCode) {
        if (requestCode == RECORD_AUDIO) {
            audioPermitted = false;
        }
    }

    @Override
    public void onAmplitude(int value) {
        if (hasListener()) stateListener.onVolume(value);
    }

    private void log(String msg){
        AppLog.debug(TAG, msg);
    }

}
