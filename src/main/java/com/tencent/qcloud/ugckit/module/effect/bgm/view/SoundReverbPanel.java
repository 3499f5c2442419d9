/*
 * Shows an overlay panel with background-music and microphone volume seek bars and a row of reverb
 * buttons, and reports every change to a SoundEffectsSettingPannelListener. init inflates the
 * layout and wires the controls; setDefault then seeds the bars and the selected button. Seek-bar
 * progress becomes a volume, a click becomes a reverb type, and the selected button is tracked by
 * its view id. The panel hides itself from its close text and swallows all touches.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvovan.R;
import com.tencent.liteav.beauty.utils.ResourceUtils;
import com.tencent.qcloud.ugckit.module.record.interfaces.ISoundEffectsPannel;

import java.util.HashMap;

public class SoundReverbPanel extends RelativeLayout implements
        ISoundEffectsPannel,
        SeekBar.OnSeekBarChangeListener {
    private Context mContext;

    private TextView mTextClose;
    private LinearLayout mLayoutBgmVolume;
    private LinearLayout mLayoutMicVolume;
    private HorizontalScrollView mLayoutReverb;

    private SeekBar mSeekBarBgmVolume;
    private SeekBar mSeekBarMicVolume;

    /**
     * Last volumes reported, as progress divided by 100; 0.5 stands until a bar's progress
     * changes.
     */
    private float mBgmVolume = 0.5f;
    private float mMicVolume = 0.5f;

    /**
     * Key is a reverb type and value is its button's view id, so setDefault can find the button to
     * select.
     */
    private HashMap<Integer, Integer> mReverbIdTypeMap = new HashMap<>();
    /**
     * Holds a view id, not a position; clickReverb and setDefault keep it in step with the
     * selected button.
     */
    private int mLastReverbIndex;
    private int mLastReverbType = 0;

    private ISoundEffectsPannel.SoundEffectsSettingPannelListener mSoundEffectsSettingPannelListener;

    public SoundReverbPanel(Context context) {
        super(context);
        init(context);
    }

    public SoundReverbPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SoundReverbPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The listener hears every click, even on the already selected button; the selected state
     * moves only when a different button was hit, and the null check covers an id that matches no
     * child.
     */
    private void clickReverb(View view, int type) {
        if (mSoundEffectsSettingPannelListener != null) {
            mSoundEffectsSettingPannelListener.onClickReverb(type);
        }

        if (view.getId() != mLastReverbIndex) {
            view.setSelected(true);

            View lastView = findViewById(mLastReverbIndex);
            if (lastView != null) {
                lastView.setSelected(false);
            }
            mLastReverbIndex = view.getId();
        }
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this as the root puts the layout's views directly under the panel, so the
        // findViewById calls below find them.
        LayoutInflater.from(mContext).inflate(R.layout.ugckit_layout_sound_reverb, this);

        mTextClose = findViewById(R.id.sound_tv_close);
        // Closing only hides the panel; nothing is reset, so the selections remain when it is
        // shown again.
        mTextClose.setOnClickListener(view -> setVisibility(View.GONE));

        mLayoutBgmVolume = findViewById(R.id.layout_bgm_volume);
        mLayoutMicVolume = findViewById(R.id.layout_mic_volume);
        mLayoutReverb = findViewById(R.id.layout_reverb_type);

        mSeekBarBgmVolume = findViewById(R.id.seekbar_bgm_volume);
        mSeekBarBgmVolume.setOnSeekBarChangeListener(this);
        mSeekBarMicVolume = findViewById(R.id.seekbar_mic_volume);
        mSeekBarMicVolume.setOnSeekBarChangeListener(this);

        mReverbIdTypeMap.put(0, R.id.btn_reverb_default);
        mReverbIdTypeMap.put(1, R.id.btn_reverb_1);
        mReverbIdTypeMap.put(2, R.id.btn_reverb_2);
        mReverbIdTypeMap.put(3, R.id.btn_reverb_3);
        mReverbIdTypeMap.put(4, R.id.btn_reverb_4);
        mReverbIdTypeMap.put(5, R.id.btn_reverb_5);
        mReverbIdTypeMap.put(6, R.id.btn_reverb_6);

        findViewById(R.id.btn_reverb_default).setOnClickListener(view -> clickReverb(view, 0));
        findViewById(R.id.btn_reverb_1).setOnClickListener(view -> clickReverb(view, 1));
        findViewById(R.id.btn_reverb_2).setOnClickListener(view -> clickReverb(view, 2));
        findViewById(R.id.btn_reverb_3).setOnClickListener(view -> clickReverb(view, 3));
        findViewById(R.id.btn_reverb_4).setOnClickListener(view -> clickReverb(view, 4));
        findViewById(R.id.btn_reverb_5).setOnClickListener(view -> clickReverb(view, 5));
        findViewById(R.id.btn_reverb_6).setOnClickListener(view -> clickReverb(view, 6));
        this.setBackground(ResourceUtils.getLinearDrawable(ResourceUtils.getColor("#C8565656")));
    }

    /**
     * fromUser is not checked, so setProgress calls that change a bar's value, as in setDefault,
     * reach the listener too. Progress 51 becomes volume 0.51.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.seekbar_bgm_volume) {
            mBgmVolume = progress / 100.0f;
            if (mSoundEffectsSettingPannelListener != null) {
                mSoundEffectsSettingPannelListener.onBgmVolumeChanged(mBgmVolume);
            }
        } else if (seekBar.getId() == R.id.seekbar_mic_volume) {
            mMicVolume = progress / 100.0f;
            if (mSoundEffectsSettingPannelListener != null) {
                mSoundEffectsSettingPannelListener.onMicVolumeChanged(mMicVolume);
            }
        }
    }

    /**
     * Nothing to do at drag start or end, since every step is already reported in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // Consume all touches so they don't reach the views beneath the panel.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call still lets RelativeLayout process the event; returning true regardless
        // claims the whole gesture.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Set the listener first if it should receive the seeded volumes; 0.51 becomes progress
     * Math.round(51.0) = 51. An unknown reverb type only points mLastReverbIndex at the default
     * button without selecting it.
     */
    public void setDefault(float bgmVolume, float micVolume, int lastReverbType) {
        mSeekBarBgmVolume.setProgress(Math.round(bgmVolume * 100));
        mSeekBarMicVolume.setProgress(Math.round(micVolume * 100));

        if (mReverbIdTypeMap.containsKey(lastReverbType)) {
            int reverbIndex = mReverbIdTypeMap.get(lastReverbType);
            View view = findViewById(reverbIndex);
            view.setSelected(true);
            mLastReverbIndex = reverbIndex;
        } else {
            mLastReverbIndex = R.id.btn_reverb_default;
        }
    }

    /**
     * One listener is held; a later call replaces it, and null stops notifications, since every
     * caller checks for null.
     */
    @Override
    public void setSoundEffectsSettingPannelListener(SoundEffectsSettingPannelListener listener) {
        mSoundEffectsSettingPannelListener = listener;
    }

    /**
     * These styling setters leave the panel unchanged; its look comes from the inflated layout and
     * the background set in init.
     */
    @Override
    public void setConfirmButtonBackgroundColor(int confirmButtonBackgroundColor) {

    }

    @Override
    public void setConfirmButtonTextColor(int confirmButtonTextColor) {

    }

    @Override
    public void setConfirmButtonTextSize(int confirmButtonTextSize) {

    }

    @Override
    public void setSeekbarColor(int color) {

    }

    @Override
    public void setNormalTextColor(int color) {

    }

    @Override
    public void setCheckedTextColor(int color) {

    }
}
