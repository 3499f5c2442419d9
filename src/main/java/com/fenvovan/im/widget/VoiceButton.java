/*
 * Voice message bubble that toggles playback of a local audio file when tapped. bindInfo styles
 * the bubble by message type and stores the message in the view tag. onClick reads the tag back,
 * checks that the file exists, and calls play or stop. play starts the frame animation, takes
 * transient audio focus, marks and saves the message as read, and hands the file to AudioPlayer.
 * stop restores the static icon and can release focus. The playing flag belongs to each button,
 * but AudioPlayer is static, so a stop here stops whatever it is playing.
 */
package com.fenvovan.im.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvovan.R;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.AudioPlayer;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.FileUriUtil;
import com.fenvovan.util.ToastUtil;

import java.io.File;

public class VoiceButton extends LinearLayout implements View.OnClickListener {
    /**
     * Given in dp and converted to pixels once in init; for example, 18 becomes 36 on a density-2
     * screen. It pads the side the icon sits against.
     */
    private int paddingPx = 18;
    private ImageView voiceIcon;
    private MessageReadListener readCallback;
    private boolean playing;
    private VoiceClickListener clickListener;

    public VoiceButton(Context context) {
        this(context, null);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        setClickable(true);
        setOnClickListener(this);

        setOrientation(LinearLayout.VERTICAL);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        paddingPx = (int) (paddingPx * metrics.density);

        voiceIcon = new ImageView(getContext());
        voiceIcon.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        addView(voiceIcon);
    }

    private void requestAudioFocus(){
        // 请求音频焦点
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        try {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {} // 忽略请求音频焦点时的异常
        EventPoster.postPlayerEnabled(true, true);

    }

    private void releaseAudioFocus(){
        // 释放播放的音频
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
        EventPoster.postPlayerEnabled(false, true);
    }

    /**
     * 绑定消息对象
     */
    public void bindInfo(ChatInfo chatInfo) {
        if (chatInfo == null) return;

        // Type 15 aligns the icon right, with right padding and the me drawables; every other type
        // uses the left side and the other drawables.
        boolean isMeSend = chatInfo.type == 15;

        if (isMeSend) {
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            setBackgroundResource(R.drawable.im_chat_me_bg);

            setPadding(0, 0, paddingPx, 0);

            voiceIcon.setBackgroundResource(R.drawable.im_chat_me_voice);
        }else{
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setBackgroundResource(R.drawable.im_chat_other_bg);

            setPadding(paddingPx, 0, 0, 0);

            voiceIcon.setBackgroundResource(R.drawable.im_chat_other_voice);
        }


        // onClick reads this tag back, so a tap before bindInfo shows the file-missing toast.
        setTag(chatInfo);
    }

    @Override
    public void onClick(View v) {
        ChatInfo chatInfo = (ChatInfo) v.getTag();
        if (chatInfo == null || chatInfo.content == null) {
            ToastUtil.showShort(R.string.file_not_exist);
            return;
        }
        // 音频存在则播放，否则提示文件不存在
        File file = new File(chatInfo.content);
        if (!file.exists()){
            ToastUtil.showShort(R.string.file_not_exist);
            return;
        }
        // The click listener is told before playback is toggled, on every tap that passes the file
        // check.
        if (clickListener != null){
            clickListener.onVoiceClick(v, chatInfo);
        }
        // A tap while playing stops playback and releases audio focus; otherwise it starts
        // playback.
        if (playing) {
            stop(chatInfo, true);
        }else {
            play(chatInfo);
        }
    }

    public void setOnMessageReadCallBack(MessageReadListener callback) {
        readCallback = callback;
    }

    public interface MessageReadListener {
        void onMessageRead(View v, ChatInfo chatInfo);
    }

    public interface VoiceClickListener{
        void onVoiceClick(View v, ChatInfo chatInfo);
    }

    public void play(final ChatInfo chatInfo){

        playing = true;
        voiceIcon.clearAnimation();

        int bgId = chatInfo.type == 15 ? R.drawable.anim_im_voice_me : R.drawable.anim_im_voice_other;
        voiceIcon.setBackgroundResource(bgId);

        // The cast needs both animation resources to be frame animations; the animation started is
        // the background set just above.
        AnimationDrawable animationDrawable = (AnimationDrawable) voiceIcon.getBackground();
        animationDrawable.start();

        requestAudioFocus();

        if (readCallback != null){
            readCallback.onMessageRead(this, chatInfo);
        }

        // The read state is set on the message and saved through ChatMessageManager before
        // playback starts.
        chatInfo.read_state = ChatInfo.READED;

        ChatMessageManager.peekInstance().updateMessage(chatInfo);

        AudioPlayer.play(getContext(),
                FileUriUtil.getUriForFile(getContext(), new File(chatInfo.content)),
                new VoiceCompletionListener(this, chatInfo));
    }

    public void stop(ChatInfo chatInfo, boolean release){
        playing = false;
        Drawable background = voiceIcon.getBackground();
        // Only a running frame animation is stopped. The static icon is restored only when a
        // message is given.
        if (background != null && background instanceof  AnimationDrawable){
            AnimationDrawable animationDrawable = (AnimationDrawable) voiceIcon.getBackground();
            animationDrawable.stop();
        }
        if (chatInfo != null) {
            int resId = chatInfo.type == 15 ? R.drawable.im_chat_me_voice : R.drawable.im_chat_other_voice;
            voiceIcon.setBackgroundResource(resId);
        }
        // 停止播放音频
        if (AudioPlayer.isPlaying()) AudioPlayer.stop();

        // With release false, the audio focus taken in play is kept.
        if (release) {
            releaseAudioFocus();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnVoiceButtonClickListener(VoiceClickListener listener) {
        this.clickListener = listener;
    }
}
