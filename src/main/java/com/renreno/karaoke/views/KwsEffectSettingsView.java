/*
 * Shows and edits karaoke reverb settings held in a persisted double array indexed by OpIndex
 * ordinals. The array is loaded on construction, or reset to defaults, and seeds the custom
 * reverb. After that, preset clicks and seek bars change it. A preset click takes a reverb from
 * AudioEffectManager, hands it to the AudioEffectTarget, highlights the chosen view and notifies
 * the optional status callback and EQ interface. The custom preset shows the seek-bar panel, whose
 * changes edit the custom reverb's parameters in place and mirror them into the array.
 * restoreEffect supplies the target, and saveSettings writes the array back.
 */
package com.renreno.karaoke.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.AppConfig;

import com.renreno.karaoke.AudioEffectManager;
import com.renreno.karaoke.audios.AudioEffectTarget;
import com.renreno.karaoke.audios.effects.KwsAudioEffectWrapper;
import com.renreno.karaoke.audios.effects.KwsReverb;
import com.renreno.karaoke.audios.effects.KwsReverbParam;
import com.renreno.karaoke.utils.KwsSetting;
import com.renreno.karaoke.utils.KwsSettingsStatusCallback;
import com.fenvovan.R;

public class KwsEffectSettingsView extends LinearLayout {
    /**
     * The ordinal of each constant is its slot in the settings array, so reordering or inserting
     * constants changes the stored layout and the length check in init.
     */
    private enum OpIndex {
        OpVersion,
        OpOption,
        OpDelay,
        OpDecay,
        OpRoom,
        OpWidth,
        OpDry,
        OpWet,
        OpDamp,
        OpNoise,
        OpNoiseAttack,
        OpNoiseRate,
        OpThreshold,
        OpAttack,
        OpRatio,
        OpHold,
        OpMakeUp,
    }
    /**
     * Seventeen slots, matching the seventeen values in defaultSettings.
     */
    private final static int opCount = OpIndex.values().length;

    /**
     * These ordinals are stored as doubles in the OpOption slot and compared back as ints in
     * restoreEffect, so the order is part of the persisted format.
     */
    private enum OpSettings {
        OpSettingOff,
        OpSettingConcert,
        OpSettingRoom,
        OpSettingKtv,
        OpSettingCustom,
    }

    /**
     * Holds one value per OpIndex constant, in order, two per row. The first slot, 10000, is the
     * version that init requires, and the option slot starts at Off.
     */
    private final static double defaultSettings[] = new double[] {
            10000, OpSettings.OpSettingOff.ordinal(),
            40,    0.2,
            0.4,   0.7,
            0.48,  0.2,
            0.8,   -35,
            270,   2.0,
            -2.0,  120.0,
            1.0,   300.0,
            0.0
    };

    private Context context;
    private LinearLayout effectNumbers;
    private KwsSeekBar delaySeekBar;
    private KwsSeekBar decaySeekBar;
    private KwsSeekBar roomSizeSeekBar;
    private KwsSeekBar widthSeekBar;
    private KwsSeekBar drySeekBar;
    private KwsSeekBar wetSeekBar;
    private KwsSeekBar dampSeekBar;

    private TextView resetButton;

    private View offView;
    private View concertView;
    private View roomView;
    private View ktvView;
    private View customView;

    private KwsEqSettingsInterface eqSettingsInterface = null;
    private AudioEffectTarget effectTarget = null;
    private KwsSettingsStatusCallback statusCallback = null;
    /**
     * The in-memory copy that all handlers mutate. It reaches storage only through saveSettings.
     */
    private double[] settings = null;

    public void setEqSettingsInterface(KwsEqSettingsInterface eqSettingsInterface) {
        this.eqSettingsInterface = eqSettingsInterface;
    }

    public KwsEffectSettingsView(Context  context) {
        super(context);
        init(context);
    }

    public KwsEffectSettingsView( Context  context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KwsEffectSettingsView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Persists the whole array, including the chosen preset. Selections and slider moves only
     * change memory until this is called.
     */
    public void saveSettings() {
        AppConfig.getInstance().putDoubleArray("KwsKaraokeReverbSettings", settings);
    }

    /**
     * Must run before preset clicks take visible effect, because updateSelection does nothing and
     * the preset methods pass the reverb to effectTarget until a target is stored here.
     */
    public void restoreEffect(AudioEffectTarget effectTarget, KwsSettingsStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
        this.effectTarget = effectTarget;

        // The 0.01 nudge keeps a stored value slightly below a whole number from truncating down,
        // for example 2.9999 becomes 3 and selects Room rather than Concert. An ordinal outside 0
        // to 4 selects nothing.
        int option = (int)(settings[OpIndex.OpOption.ordinal()] + 0.01);
        if (option == OpSettings.OpSettingOff.ordinal()) {
            selectOff();
        } else if (option == OpSettings.OpSettingConcert.ordinal()) {
            selectConcert();
        } else if (option == OpSettings.OpSettingRoom.ordinal()) {
            selectRoom();
        } else if (option == OpSettings.OpSettingKtv.ordinal()) {
            selectKtv();
        } else if (option == OpSettings.OpSettingCustom.ordinal()) {
            // Passes false so the seek bars show the stored custom values and not the reverb's
            // current parameters.
            setEffectCustom(false);
        }
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.kws_effect_setting_view, this);
        // A missing key yields null, which is handled before the array is used.
        double [] array = AppConfig.getInstance().getDoubleArray("KwsKaraokeReverbSettings");
        settings = array;
        // Stored settings are replaced by the defaults when missing, of another length or of another version
        if (array == null) {
            AppConfig.getInstance().putDoubleArray("KwsKaraokeReverbSettings", defaultSettings);
            settings = AppConfig.getInstance().getDoubleArray("KwsKaraokeReverbSettings");
        } else {
            // A length mismatch, for example 15 stored values against 17 defaults, replaces the
            // array. The reloaded defaults then pass the version check that follows.
            if (array.length != defaultSettings.length) {
                AppConfig.getInstance().putDoubleArray("KwsKaraokeReverbSettings", defaultSettings);
                settings = AppConfig.getInstance().getDoubleArray("KwsKaraokeReverbSettings");
            }
            // Reads from settings, not array, so after a length reset it checks the fresh
            // defaults. A stored version other than 10000 also resets everything, including the
            // custom values.
            if ((int)settings[OpIndex.OpVersion.ordinal()] != 10000) {
                AppConfig.getInstance().putDoubleArray("KwsKaraokeReverbSettings", defaultSettings);
                settings = AppConfig.getInstance().getDoubleArray("KwsKaraokeReverbSettings");
            }
        }
        // Seeds the custom reverb from the loaded values before the views exist. Seek bars are
        // bound afterwards, so they are not touched here.
        applyCustomReverb();
        bindViews();
    }

    /**
     * The reset button reloads the custom values from the reverb's current parameters and switches
     * to the custom preset.
     */
    private final OnClickListener resetClickListener = v -> setEffectCustom(true);

    /**
     * One listener serves all seven bars. It tells them apart by identity and writes the value
     * both into the custom reverb's parameter, narrowed to float, and into the matching settings
     * slot, kept as double.
     */
    private final KwsSeekBar.OnValueChangeListener seekBarListener = new KwsSeekBar.OnValueChangeListener() {
        @Override
        public void onValueChanged(KwsSeekBar seekBar, double value) {
            KwsReverb kwsReverb = AudioEffectManager.getInstance().getAudioEffects().getCustomReverb();
            // Without a custom reverb the value is not stored in settings either, so the array and
            // the reverb stay in step.
            if (kwsReverb != null) {
                if (seekBar == delaySeekBar) {
                    kwsReverb.getParam().setDelay((float) value);
                    settings[OpIndex.OpDelay.ordinal()] = value;
                }
                if (seekBar == decaySeekBar) {
                    kwsReverb.getParam().setDecay((float) value);
                    settings[OpIndex.OpDecay.ordinal()] = value;
                }
                if (seekBar == roomSizeSeekBar) {
                    kwsReverb.getParam().setRoom((float) value);
                    settings[OpIndex.OpRoom.ordinal()] = value;
                }
                if (seekBar == widthSeekBar) {
                    kwsReverb.getParam().setWidth((float) value);
                    settings[OpIndex.OpWidth.ordinal()] = value;
                }
                if (seekBar == drySeekBar) {
                    kwsReverb.getParam().setDry((float) value);
                    settings[OpIndex.OpDry.ordinal()] = value;
                }
                if (seekBar == wetSeekBar) {
                    kwsReverb.getParam().setWet((float) value);
                    settings[OpIndex.OpWet.ordinal()] = value;
                }
                if (seekBar == dampSeekBar) {
                    kwsReverb.getParam().setDamp((float) value);
                    settings[OpIndex.OpDamp.ordinal()] = value;
                }
                // Pushes the edited reverb again so the target uses the new parameters. Without a
                // target the edit stays only in the reverb object and the array.
                if (effectTarget != null)
                    effectTarget.applyReverb(kwsReverb);
            }
        }
    };

    private final OnClickListener offClickListener = v -> selectOff();
    private final OnClickListener concertClickListener = v -> selectConcert();
    private final OnClickListener roomClickListener = v -> selectRoom();
    private final OnClickListener ktvClickListener = v -> selectKtv();
    private final OnClickListener customClickListener = v -> setEffectCustom(false);

    /**
     * Looks up the inflated children, so it must run after the inflate call in init. Each seek bar
     * is tied to its KwsSetting and to the shared listener.
     */
    private void bindViews() {
        effectNumbers = findViewById(R.id.effect_numbers);
        delaySeekBar = findViewById(R.id.effect_delay);
        decaySeekBar = findViewById(R.id.effect_decay);
        roomSizeSeekBar = findViewById(R.id.effect_room_size);
        widthSeekBar = findViewById(R.id.effect_width);
        drySeekBar = findViewById(R.id.effect_dry);
        wetSeekBar = findViewById(R.id.effect_wet);
        dampSeekBar = findViewById(R.id.effect_damp);
        resetButton = findViewById(R.id.reverb_reset_btn);
        resetButton.setOnClickListener(resetClickListener);

        delaySeekBar.bind(KwsSetting.DELAY, seekBarListener);
        decaySeekBar.bind(KwsSetting.ATTENUATION, seekBarListener);
        roomSizeSeekBar.bind(KwsSetting.ROOM_SIZE, seekBarListener);
        widthSeekBar.bind(KwsSetting.STEREO_WIDE, seekBarListener);
        drySeekBar.bind(KwsSetting.DRY_SOUND, seekBarListener);
        wetSeekBar.bind(KwsSetting.WET_SOUND, seekBarListener);
        dampSeekBar.bind(KwsSetting.SCATTER, seekBarListener);

        offView = findViewById(R.id.tv_effect_off);
        concertView = findViewById(R.id.tv_effect_concert);
        roomView = findViewById(R.id.tv_effect_room);
        ktvView = findViewById(R.id.tv_effect_ktv);
        customView = findViewById(R.id.tv_effect_custom);
        offView.setOnClickListener(offClickListener);
        concertView.setOnClickListener(concertClickListener);
        roomView.setOnClickListener(roomClickListener);
        ktvView.setOnClickListener(ktvClickListener);
        customView.setOnClickListener(customClickListener);
    }

    /**
     * 0 dB maps exactly to 1.0, and -90 dB is treated as silence, 0.0. Otherwise 10^(db/20) is
     * used, so -20 gives 0.1 and -6 gives about 0.501.
     */
    private double dbToLinear(double db) {
        Double boxed = db;
        if (boxed.equals(0.0))
            return 1.0;
        if (boxed.equals( -90.0))
            return 0.0;
        return Math.pow(10.0, db / 20.0);
    }

    /**
     * Records the raw dB value in the OpNoise slot, but only while a target is set.
     */
    private final KwsSeekBar.OnValueChangeListener noiseListener = (seekBar, value) -> {
        if (effectTarget != null) {
            dbToLinear(value);
            settings[OpIndex.OpNoise.ordinal()] = value;
        }
    };

    /**
     * Selects the custom preset and fills the seek bars from settings. It does not pass a reverb
     * to effectTarget itself.
     */
    private void setEffectCustom(boolean reset) {
        settings[OpIndex.OpOption.ordinal()] = OpSettings.OpSettingCustom.ordinal();

        // The last argument is the new option ordinal, here 4 for custom.
        if (statusCallback != null)
            statusCallback.onSettingsStatusChange(true, -1, -1, 0, -1, (int) settings[OpIndex.OpOption.ordinal()]);

        // With reset, the seven custom slots are overwritten from the ReverbCustom reverb's
        // parameters before the bars are filled, so the bars show those values.
        if (reset) {
            KwsReverbParam param = AudioEffectManager.getInstance().getAudioEffects().getReverb(KwsAudioEffectWrapper.ReverbType.ReverbCustom).getParam();
            settings[OpIndex.OpDelay.ordinal()] = param.getDelay();
            settings[OpIndex.OpDecay.ordinal()] = param.getDecay();
            settings[OpIndex.OpRoom.ordinal()] = param.getRoom();
            settings[OpIndex.OpDamp.ordinal()] = param.getDamp();
            settings[OpIndex.OpDry.ordinal()] = param.getDry();
            settings[OpIndex.OpWet.ordinal()] = param.getWet();
            settings[OpIndex.OpWidth.ordinal()] = param.getWidth();
        }
        // Runs before the bars are filled. This makes the number panel visible, provided a target
        // is set.
        updateSelection(KwsAudioEffectWrapper.ReverbType.ReverbCustom);

        if (eqSettingsInterface != null)
            eqSettingsInterface.setWithEffectCustom();

        delaySeekBar.setValue(settings[OpIndex.OpDelay.ordinal()]);
        decaySeekBar.setValue(settings[OpIndex.OpDecay.ordinal()]);
        roomSizeSeekBar.setValue(settings[OpIndex.OpRoom.ordinal()]);
        widthSeekBar.setValue(settings[OpIndex.OpWidth.ordinal()]);
        drySeekBar.setValue(settings[OpIndex.OpDry.ordinal()]);
        wetSeekBar.setValue(settings[OpIndex.OpWet.ordinal()]);
        dampSeekBar.setValue(settings[OpIndex.OpDamp.ordinal()]);
    }

    /**
     * Passes the seven reverb slots in the argument order initCustomReverb takes, which differs
     * from the OpIndex order: damp comes last.
     */
    private void applyCustomReverb() {
        AudioEffectManager.getInstance().getAudioEffects().initCustomReverb(
                settings[OpIndex.OpDelay.ordinal()],
                settings[OpIndex.OpDecay.ordinal()],
                settings[OpIndex.OpRoom.ordinal()],
                settings[OpIndex.OpWidth.ordinal()],
                settings[OpIndex.OpDry.ordinal()],
                settings[OpIndex.OpWet.ordinal()],
                settings[OpIndex.OpDamp.ordinal()]
        );
    }

    /**
     * Concert maps to the ReverbQingche reverb type. Only the option slot changes, so stored
     * custom values are kept.
     */
    private void selectConcert() {
        settings[OpIndex.OpOption.ordinal()] = OpSettings.OpSettingConcert.ordinal();

        if (statusCallback != null)
            statusCallback.onSettingsStatusChange(true, -1, -1, 0, -1, (int) settings[OpIndex.OpOption.ordinal()]);

        // When the reverb lookup returns null, the target keeps its previous reverb but the
        // highlight still moves.
        KwsReverb kwsReverb = AudioEffectManager.getInstance().getAudioEffects().getReverb(KwsAudioEffectWrapper.ReverbType.ReverbQingche);
        if (kwsReverb != null)
            effectTarget.applyReverb(kwsReverb);

        updateSelection(KwsAudioEffectWrapper.ReverbType.ReverbQingche);

        if (eqSettingsInterface != null)
            eqSettingsInterface.setWithEffectConcert();
    }

    /**
     * KTV maps to the ReverbKTV reverb type, following the same steps as the other presets.
     */
    private void selectKtv() {
        settings[OpIndex.OpOption.ordinal()] = OpSettings.OpSettingKtv.ordinal();

        if (statusCallback != null)
            statusCallback.onSettingsStatusChange(true, -1, -1, 0, -1, (int) settings[OpIndex.OpOption.ordinal()]);

        KwsReverb kwsReverb = AudioEffectManager.getInstance().getAudioEffects().getReverb(KwsAudioEffectWrapper.ReverbType.ReverbKTV);
        if (kwsReverb != null)
            effectTarget.applyReverb(kwsReverb);

        updateSelection(KwsAudioEffectWrapper.ReverbType.ReverbKTV);

        if (eqSettingsInterface != null)
            eqSettingsInterface.setWithEffectKtv();
    }

    /**
     * Off maps to the ReverbOrigin reverb type. In settings only the option slot changes, so
     * custom and dynamics values persist across switching off.
     */
    private void selectOff() {
        settings[OpIndex.OpOption.ordinal()] = OpSettings.OpSettingOff.ordinal();

        if (statusCallback != null)
            statusCallback.onSettingsStatusChange(true, -1, -1, 0, -1, (int) settings[OpIndex.OpOption.ordinal()]);

        double[] defaultSetting = new double[opCount];
        defaultSetting[OpIndex.OpOption.ordinal()] = settings[OpIndex.OpOption.ordinal()];
        defaultSetting[OpIndex.OpDelay.ordinal()] = 80;
        defaultSetting[OpIndex.OpDecay.ordinal()] = 0.2;
        defaultSetting[OpIndex.OpRoom.ordinal()] = 0.35;
        defaultSetting[OpIndex.OpWidth.ordinal()] = 0.32;
        defaultSetting[OpIndex.OpDry.ordinal()] = 0.5;
        defaultSetting[OpIndex.OpWet.ordinal()] = 0.12;
        defaultSetting[OpIndex.OpDamp.ordinal()] = 0.7;
        defaultSetting[OpIndex.OpNoise.ordinal()] = -35;
        defaultSetting[OpIndex.OpNoiseAttack.ordinal()] = 270;
        defaultSetting[OpIndex.OpNoiseRate.ordinal()] = 2.0;
        defaultSetting[OpIndex.OpThreshold.ordinal()] = -2.0;
        defaultSetting[OpIndex.OpAttack.ordinal()] = 120;
        defaultSetting[OpIndex.OpRatio.ordinal()] = 1.0;
        defaultSetting[OpIndex.OpHold.ordinal()] = 300;
        defaultSetting[OpIndex.OpMakeUp.ordinal()] = 0.0;

        KwsReverb kwsReverb = AudioEffectManager.getInstance().getAudioEffects().getReverb(KwsAudioEffectWrapper.ReverbType.ReverbOrigin);
        if (kwsReverb != null)
            effectTarget.applyReverb(kwsReverb);

        updateSelection(KwsAudioEffectWrapper.ReverbType.ReverbOrigin);
        if (eqSettingsInterface != null)
            eqSettingsInterface.setWithEffectOff();
    }

    /**
     * Room maps to the ReverbLuyinpeng reverb type.
     */
    private void selectRoom() {
        settings[OpIndex.OpOption.ordinal()] = OpSettings.OpSettingRoom.ordinal();

        if (statusCallback != null)
            statusCallback.onSettingsStatusChange(true, -1, -1, 0, -1, (int) settings[OpIndex.OpOption.ordinal()]);

        KwsReverb kwsReverb = AudioEffectManager.getInstance().getAudioEffects().getReverb(KwsAudioEffectWrapper.ReverbType.ReverbLuyinpeng);
        if (kwsReverb != null)
            effectTarget.applyReverb(kwsReverb);

        updateSelection(KwsAudioEffectWrapper.ReverbType.ReverbLuyinpeng);

        if (eqSettingsInterface != null)
            eqSettingsInterface.setWithEffectRoom();
    }

    /**
     * Exactly one preset view ends up selected. The custom number panel is shown only for
     * ReverbCustom and is removed from layout with GONE otherwise.
     */
    private void updateSelection(KwsAudioEffectWrapper.ReverbType type) {
        // Without a target nothing is highlighted, which is why restoreEffect sets the target
        // before choosing the stored preset.
        if (effectTarget == null)
            return;

        offView.setSelected(type == KwsAudioEffectWrapper.ReverbType.ReverbOrigin);
        concertView.setSelected(type == KwsAudioEffectWrapper.ReverbType.ReverbQingche);
        roomView.setSelected(type == KwsAudioEffectWrapper.ReverbType.ReverbLuyinpeng);
        ktvView.setSelected(type == KwsAudioEffectWrapper.ReverbType.ReverbKTV);
        customView.setSelected(type == KwsAudioEffectWrapper.ReverbType.ReverbCustom);
        effectNumbers.setVisibility(type == KwsAudioEffectWrapper.ReverbType.ReverbCustom ? VISIBLE : GONE);
    }
}
