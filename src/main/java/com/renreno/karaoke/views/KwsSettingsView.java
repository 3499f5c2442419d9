/*
 * Panel that edits karaoke audio settings and pushes each change to an AudioEffectTarget. Saved
 * values live in one persisted double array, indexed by OpIndex ordinals, that is loaded or reset
 * in init. attach binds the controller and callback, replays the saved volumes, offset and key
 * into it, and hands both on to the EQ and effect child views. The volume, offset and pitch
 * controls then write to the controller and the array. hideSettings saves everything and reports
 * the final state through the callback.
 */
package com.renreno.karaoke.views;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.AppConfig;

import com.blankj.utilcode.util.ScreenUtils;
import com.renreno.karaoke.audios.AudioEffectTarget;
import com.renreno.karaoke.utils.KwsSetting;
import com.renreno.karaoke.utils.KwsSettingsStatusCallback;
import com.fenvovan.R;
import com.fenvovan.component.seekbar.RuleSeekBarLayout;

public class KwsSettingsView extends LinearLayout {

    /**
     * One entry per OpIndex slot in ordinal order; slot 0 must equal the value init checks for, or
     * the stored array is replaced.
     */
    private static final double[] DEFAULT_SETTINGS = {10001, 0, 0.5, 0.5, 0.0, 2.0};
    private enum OpIndex{
        OpVersion,
        OpOption,
        OpVoiceVol,
        OpMusicVol,
        OpKey,
        OpAiNoise
    }

    /**
     * These keep the last non-negative mode and sub indices reported by the child views through
     * statusListener, and start at 0.
     */
    private int selectedMode = 0;
    private int selectedSub = 0;
    private Context context;
    private KwsSeekBar musicBar;
    private LinearLayout aiNoiseLayout;
    private KwsSeekBar recBar;
    private LinearLayout pitchLayout;
    private TextView toneValue;
    private KwsSettingsStatusCallback statusCallback = null;
    private KwsEffectSettingsView effectSettings;
    private KwsEqSettingsView eqSettings;
    private RuleSeekBarLayout offsetBar;
    /**
     * This holds the last offset pushed to the controller and is not part of the persisted array.
     */
    private long voiceOffset = 0;
    private double[] settingValues = null;
    private AudioEffectTarget audioController = null;

    private int maxHeight = 0;

    public KwsSettingsView(Context context) {
        super(context);
        init(context);
    }

    public KwsSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KwsSettingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.kws_settings_view, this);
        // The cap is 70% of the screen height, rounded; onMeasure limits the panel's height to it.
        maxHeight = Math.round(ScreenUtils.getScreenHeight() * 0.7f);
        settingValues = AppConfig.getInstance().getDoubleArray("KwsKaraokeMainSettings");
        // The stored array is replaced by the defaults when it is missing, has the wrong length,
        // or has a different slot-0 value. The array is then read back from AppConfig.
        if (settingValues == null) {
            AppConfig.getInstance().putDoubleArray("KwsKaraokeMainSettings",DEFAULT_SETTINGS);
            settingValues = AppConfig.getInstance().getDoubleArray("KwsKaraokeMainSettings");
        }else {
            // Length is checked before slot 0 is read, so an empty stored array is reset instead
            // of being indexed.
            if (settingValues.length != DEFAULT_SETTINGS.length) {
                AppConfig.getInstance().putDoubleArray("KwsKaraokeMainSettings",DEFAULT_SETTINGS);
                settingValues = AppConfig.getInstance().getDoubleArray("KwsKaraokeMainSettings");
            }
            if((int)settingValues[OpIndex.OpVersion.ordinal()] != 10001){
                AppConfig.getInstance().putDoubleArray("KwsKaraokeMainSettings",DEFAULT_SETTINGS);
                settingValues = AppConfig.getInstance().getDoubleArray("KwsKaraokeMainSettings");
            }
        }
        // The panel starts hidden; only showKaraokeLayout or showSettingsLayout make it visible.
        this.setVisibility(View.GONE);
        initViews();
    }

    /**
     * The child views save their own state first; the main array is written last under the same
     * key init reads.
     */
    public void saveSettings() {
        eqSettings.saveSettings();
        effectSettings.saveSettings();
        AppConfig.getInstance().putDoubleArray("KwsKaraokeMainSettings",settingValues);
    }

    public long getVoiceOffset() {
        return voiceOffset;
    }

    /**
     * Until attach sets a controller, offset moves are dropped and voiceOffset keeps its old
     * value.
     */
    private final RuleSeekBarLayout.OnValueChangeListener offsetListener = offset -> {
        if (audioController != null) {
            long value = offset;
            audioController.applyVoiceOffset(value);
            voiceOffset = value;
        }
    };

    /**
     * The array slot is updated only when a controller exists. So the replay in attach, which runs
     * after the controller is set, both applies the saved volume and writes it back.
     */
    private final KwsSeekBar.OnValueChangeListener voiceVolListener = (seekBar, val) -> {
        if (audioController != null) {
            audioController.applyVoiceVolume(val);
            settingValues[OpIndex.OpVoiceVol.ordinal()] = val;
        }
    };

    private final KwsSeekBar.OnValueChangeListener musicVolListener =  (seekBar, val) -> {
        if (audioController != null) {
            audioController.applyMusicVolume(val);
            settingValues[OpIndex.OpMusicVol.ordinal()] = val;
        }
    };

    private void initViews() {
        offsetBar = findViewById(R.id.knv_offset);
        offsetBar.setSetting(KwsSetting.MOVE_VOICE);
        offsetBar.setOnValueChangeListener(offsetListener);

        recBar = findViewById(R.id.knv_rec);
        // Each bar takes its range, format and title from a KwsSetting constant; its listener
        // fires on release or from setValue.
        recBar.bind(KwsSetting.HUMAN_VOICE, voiceVolListener);

        musicBar = findViewById(R.id.knv_music);
        musicBar.bind(KwsSetting.ACCOMPANIMENT_VOLUME, musicVolListener);

        pitchLayout = findViewById(R.id.ll_pitch);
        aiNoiseLayout = findViewById(R.id.ll_ai_noise);

        findViewById(R.id.iv_tone_left).setOnClickListener(pitchDownListener);
        findViewById(R.id.iv_tone_right).setOnClickListener(pitchUpListener);
        toneValue = findViewById(R.id.tv_tone_value);

        eqSettings = findViewById(R.id.eq_setting);
        effectSettings = findViewById(R.id.reveb_setting);
        // The effect view gets the EQ view so the two can work together; both are shown by
        // default.
        effectSettings.setEqSettingsInterface(eqSettings);
        eqSettings.setVisibility(View.VISIBLE);
        effectSettings.setVisibility(View.VISIBLE);

        findViewById(R.id.btn_setting_hide).setOnClickListener( v -> {
            hideSettings(v);
        });
    }

    private boolean isHeadsetConnected(Context context) {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager == null) return false;
        // Before API 23 the AudioManager flags are used. From API 23 the output devices are
        // scanned for a wired headset, wired headphones, or Bluetooth A2DP or SCO. A missing
        // AudioManager counts as no headset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return mAudioManager.isWiredHeadsetOn() || mAudioManager.isBluetoothScoOn() || mAudioManager.isBluetoothA2dpOn();
        } else {
            AudioDeviceInfo[] audioDevices = mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo deviceInfo : audioDevices) {
                if (deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                        deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                        deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                        deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 1 if a headset is connected, otherwise 0.
     */
    public int getHeadsetState() {
        if (isHeadsetConnected(context))
            return 1;
        else
            return 0;
    }

    /**
     * Karaoke mode shows the pitch controls and hides the offset bar and the AI noise row.
     */
    public void showKaraokeLayout(AudioEffectTarget controller, KwsSettingsStatusCallback callback) {
        offsetBar.setVisibility(View.GONE);
        pitchLayout.setVisibility(View.VISIBLE);
        aiNoiseLayout.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only the size is capped and the mode is kept; e.g. an AT_MOST 2000 spec with maxHeight
        // 1400 becomes AT_MOST 1400.
        heightSpecSize = Math.min(heightSpecSize, maxHeight);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode));
    }

    /**
     * Settings mode is the reverse of karaoke mode: the offset bar, EQ and effects are visible and
     * the pitch row is hidden.
     */
    public void showSettingsLayout(AudioEffectTarget controller, KwsSettingsStatusCallback callback) {
        eqSettings.setVisibility(View.VISIBLE);
        offsetBar.setVisibility(View.VISIBLE);
        pitchLayout.setVisibility(View.GONE);
        aiNoiseLayout.setVisibility(View.GONE);
        effectSettings.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    private void hideSettings(View view) {
        this.setVisibility(View.GONE);
        saveSettings();
        if (statusCallback != null) {
            // The report carries show=false, the saved volumes, the key cut to an int, and the
            // last mode and sub indices.
            statusCallback.onSettingsStatusChange(false, settingValues[OpIndex.OpVoiceVol.ordinal()],
                    settingValues[OpIndex.OpMusicVol.ordinal()], (int)settingValues[OpIndex.OpKey.ordinal()],
                    selectedMode, selectedSub);
        }
    }

    private final KwsSettingsStatusCallback statusListener = (show, voiceVol, musicVol, pitch,
                                                                                                 selectedModeIdx,
                                                                                                 selectedSubIdx) -> {
        // A negative index means keep the current selection, so a child can report a change of
        // only one of the two.
        if (selectedModeIdx >= 0) {
            selectedMode = selectedModeIdx;
        }
        if (selectedSubIdx >= 0) {
            selectedSub = selectedSubIdx;
        }
        if (statusCallback != null) {
            // The reported volumes and key come from settingValues, and show is always true here.
            statusCallback.onSettingsStatusChange(true, settingValues[OpIndex.OpVoiceVol.ordinal()],
                    settingValues[OpIndex.OpMusicVol.ordinal()], (int)settingValues[OpIndex.OpKey.ordinal()],
                    selectedMode, selectedSub);
        }
    };

    /**
     * controller must be non-null, since it is used at once. The order matters: the fields are set
     * first so the setValue calls below can reach the controller through the bar listeners.
     */
    public void attach(AudioEffectTarget controller, KwsSettingsStatusCallback callback) {
        this.audioController = controller;
        this.statusCallback = callback;
        this.audioController.applyVoiceOffset(voiceOffset);

        recBar.setValue(settingValues[OpIndex.OpVoiceVol.ordinal()]);
        musicBar.setValue(settingValues[OpIndex.OpMusicVol.ordinal()]);

        toneValue.setText("" + (int)settingValues[OpIndex.OpKey.ordinal()]);
        // The key is cut to an int, e.g. a stored -2.0 sets key -2 and shows "-2".
        controller.changeKey((int)settingValues[OpIndex.OpKey.ordinal()]);
        // The children get the same controller and statusListener, so their reports pass through
        // this view to the outer callback.
        eqSettings.attach(audioController, statusListener);
        effectSettings.restoreEffect(audioController, statusListener);
    }

    private final OnClickListener pitchDownListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // attach must have run first, since audioController is used without a check. Clicks do
            // nothing unless getKeyState() returns 1.
            if (audioController.getKeyState() != 1)
                return;
            settingValues[OpIndex.OpKey.ordinal()] = settingValues[OpIndex.OpKey.ordinal()] - 1;
            // The key steps by one and stays within -12 to 12, e.g. -12 minus 1 becomes -13, then
            // is set back to -12.
            if (settingValues[OpIndex.OpKey.ordinal()] < -12) {
                settingValues[OpIndex.OpKey.ordinal()] = -12;
            }
            audioController.changeKey((int)(settingValues[OpIndex.OpKey.ordinal()]));
            toneValue.setText("" + (int)(settingValues[OpIndex.OpKey.ordinal()]));
        }

    };

    private final OnClickListener pitchUpListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (audioController.getKeyState() != 1)
                return;
            settingValues[OpIndex.OpKey.ordinal()] = settingValues[OpIndex.OpKey.ordinal()] + 1;
            // Same clamp on the upper side: 12 plus 1 becomes 13, then is set back to 12, so the
            // controller never sees more than 12.
            if (settingValues[OpIndex.OpKey.ordinal()] > 12) {
                settingValues[OpIndex.OpKey.ordinal()] = 12;
            }
            audioController.changeKey((int)(settingValues[OpIndex.OpKey.ordinal()]));
            toneValue.setText("" + (int)(settingValues[OpIndex.OpKey.ordinal()]));
        }

    };
}
