/*
 * A panel for choosing a karaoke equalizer preset or setting ten custom band gains, with key-shift
 * buttons for the player. The current choice and band gains live in a twelve-slot double array
 * that is loaded from AppConfig when the view is built and written back only by saveSettings.
 * Calling attach supplies the player and callback, then replays the stored preset through the
 * matching click listener. That listener sets the player's equalizer, reports the option through
 * the status callback and updates which preset view is selected.
 */
package com.renreno.karaoke.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.AppConfig;

import com.renreno.karaoke.AudioEffectManager;
import com.renreno.karaoke.audios.AudioEffectTarget;
import com.renreno.karaoke.audios.effects.KwsAudioEffectWrapper.EQType;
import com.renreno.karaoke.audios.effects.KwsEqualizer;
import com.renreno.karaoke.utils.KwsSetting;
import com.renreno.karaoke.utils.KwsSettingsStatusCallback;
import com.fenvovan.R;

import java.util.List;

public class KwsEqSettingsView extends LinearLayout implements KwsEqSettingsInterface {
    /**
     * Ordinals of these constants are what gets stored in the OpOption slot, so reordering them
     * changes the meaning of saved settings.
     */
    private enum OpSettings {
        OpSettingOff,
        OpSettingRock,
        OpSettingPop,
        OpSettingSlow,
        OpSettingStrong,
        OpSettingCustom
    }

    /**
     * Slot layout of the settings array: slot 0 holds the version marker, slot 1 the preset
     * ordinal, and slots 2 to 11 one gain per band from 32 Hz up to 16 kHz.
     */
    private enum OpIndex {
        OpVersion,
        OpOption,
        Op32,
        Op64,
        Op128,
        Op256,
        Op512,
        Op1k,
        Op2k,
        Op4k,
        Op8k,
        Op16k,
    }

    /**
     * Twelve, one per OpIndex constant, matching the length of DEFAULT_SETTINGS.
     */
    private static final int OP_COUNT = OpIndex.values().length;
    /**
     * Defaults: version marker 10000, preset Off, and every band at 100, which setBandGain turns
     * into a gain factor of 1.0.
     */
    private static final double[] DEFAULT_SETTINGS = new double[] {
            10000, OpSettings.OpSettingOff.ordinal(), 100, 100, 100, 100, 100, 100, 100, 100, 100, 100
    };

    private Context context;
    /**
     * Stays null until attach is called; seek bar changes and updateSelection do nothing while it
     * is null.
     */
    private AudioEffectTarget player = null;
    private KwsSettingsStatusCallback statusCallback = null;
    private LinearLayout eqNumbersPanel;
    private LinearLayout keyPanel;
    private TextView keyValueText;

    private KwsSeekBar seekBar32Hz;
    private KwsSeekBar seekBar64Hz;
    private KwsSeekBar seekBar128Hz;
    private KwsSeekBar seekBar256Hz;
    private KwsSeekBar seekBar512Hz;
    private KwsSeekBar seekBar1kHz;
    private KwsSeekBar seekBar2kHz;
    private KwsSeekBar seekBar4kHz;
    private KwsSeekBar seekBar8kHz;
    private KwsSeekBar seekBar16kHz;
    private OnClickListener resetClickListener = v -> setCustom(true);

    private TextView resetButton;
    /**
     * Current key shift in steps, kept between -12 and 12 by the two key listeners.
     */
    private int keyShift = 0;

    private View offView;
    private View rockView;
    private View popView;
    private View slowView;
    private View strongView;
    private View customView;

    /**
     * Requires attach to have set the player first, since player is dereferenced here without a
     * null check.
     */
    private final OnClickListener keyDownListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player.getAudioMode() != 2 && player.getAudioMode() != 2) {
                return;
            }
            keyShift--;
            // Clamps at the lower bound: at -12 another press computes -13 and is put back to -12,
            // so the player is sent -12 again.
            if (keyShift < -12) {
                keyShift = -12;
            }
            player.changeKey(keyShift);
            String text = keyShift + "";
            keyValueText.setText(text);
        }
    };

    private final OnClickListener keyUpListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player.getAudioMode() != 2 && player.getAudioMode() != 2) {
                return;
            }
            keyShift++;
            // Clamps at the upper bound the same way, so the shown value never exceeds 12.
            if (keyShift > 12) {
                keyShift = 12;
            }
            player.changeKey(keyShift);
            String text = keyShift + "";
            keyValueText.setText(text);
        }
    };

    private final int[] bandFrequencies = new int[]{ 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384 };
    /**
     * Gain factors per band, written by setBandGain as the clamped slider value divided by 100.
     */
    private final double[] bandGains = new double[]{ 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };

    /**
     * Maps each seek bar to its band index 0 to 9 and to settings slot index plus 2. Before attach
     * every branch is skipped, so no change is recorded.
     */
    private final KwsSeekBar.OnValueChangeListener seekBarListener = (seekBar, progress) -> {
        if (seekBar == seekBar32Hz && player != null) {
            setBandGain(0, progress);
            this.settings[OpIndex.Op32.ordinal()] = progress;
        }
        if (seekBar == seekBar64Hz && player != null) {
            setBandGain(1, progress);
            this.settings[OpIndex.Op64.ordinal()] = progress;
        }
        if (seekBar == seekBar128Hz && player != null) {
            setBandGain(2, progress);
            this.settings[OpIndex.Op128.ordinal()] = progress;
        }
        if (seekBar == seekBar256Hz && player != null) {
            setBandGain(3, progress);
            this.settings[OpIndex.Op256.ordinal()] = progress;
        }
        if (seekBar == seekBar512Hz && player != null) {
            setBandGain(4, progress);
            this.settings[OpIndex.Op512.ordinal()] = progress;
        }
        if (seekBar == seekBar1kHz && player != null) {
            setBandGain(5, progress);
            this.settings[OpIndex.Op1k.ordinal()] = progress;
        }
        if (seekBar == seekBar2kHz && player != null) {
            setBandGain(6, progress);
            this.settings[OpIndex.Op2k.ordinal()] = progress;
        }
        if (seekBar == seekBar4kHz && player != null) {
            setBandGain(7, progress);
            this.settings[OpIndex.Op4k.ordinal()] = progress;
        }
        if (seekBar == seekBar8kHz && player != null) {
            setBandGain(8, progress);
            this.settings[OpIndex.Op8k.ordinal()] = progress;
        }
        if (seekBar == seekBar16kHz && player != null) {
            setBandGain(9, progress);
            this.settings[OpIndex.Op16k.ordinal()] = progress;
        }
    };

    /**
     * Delegates to the effects object; initViews calls it once after settings are loaded, and
     * setCustom calls it after copying custom parameters.
     */
    private void ensureCustomEqualizer() {
        AudioEffectManager.getInstance().getAudioEffects().initCustomEqualizer();
    }

    /**
     * Selects the Off preset: stores its ordinal, reports 0 (the Off ordinal) as the option,
     * applies the origin equalizer if one exists and refreshes the selection.
     */
    private void applyOriginEq() {
        settings[OpIndex.OpOption.ordinal()] = OpSettings.OpSettingOff.ordinal();
        if (statusCallback != null) {
            // A null originEq leaves the player's equalizer as it was, but the selection and
            // stored option still change.
            statusCallback.onSettingsStatusChange(true, -1, -1, 0, 0, -1);
        }
        KwsEqualizer originEq = AudioEffectManager.getInstance().getAudioEffects().getEqualizer(EQType.EQOrigin);
        if (originEq != null) {
            player.applyEqualizer(originEq);
        }
        updateSelection(EQType.EQOrigin);
    }

    /**
     * Same sequence as the Off preset, with the Pop ordinal reported and the EQLiuxing equalizer
     * applied.
     */
    private void applyPopEq() {
        settings[OpIndex.OpOption.ordinal()] = OpSettings.OpSettingPop.ordinal();
        if (statusCallback != null) {
            statusCallback.onSettingsStatusChange(true, -1, -1, 0, (int)settings[OpIndex.OpOption.ordinal()], -1);
        }
        KwsEqualizer liuxing = AudioEffectManager.getInstance().getAudioEffects().getEqualizer(EQType.EQLiuxing);
        if (liuxing != null) {
            player.applyEqualizer(liuxing);
        }
        updateSelection(EQType.EQLiuxing);
    }

    /**
     * Same sequence with the Slow ordinal and the EQMange equalizer.
     */
    private void applySlowEq() {
        settings[OpIndex.OpOption.ordinal()] = OpSettings.OpSettingSlow.ordinal();
        if (statusCallback != null) {
            statusCallback.onSettingsStatusChange(true, -1, -1, 0, (int) settings[OpIndex.OpOption.ordinal()], -1);
        }
        KwsEqualizer mange = AudioEffectManager.getInstance().getAudioEffects().getEqualizer(EQType.EQMange);
        if (mange != null) {
            player.applyEqualizer(mange);
        }
        updateSelection(EQType.EQMange);
    }

    /**
     * Same sequence with the Strong ordinal and the EQHunhou equalizer.
     */
    private void applyStrongEq() {
        settings[OpIndex.OpOption.ordinal()] = OpSettings.OpSettingStrong.ordinal();
        if (statusCallback != null) {
            statusCallback.onSettingsStatusChange(true, -1, -1, 0, (int)settings[OpIndex.OpOption.ordinal()], -1);
        }
        KwsEqualizer hunhou = AudioEffectManager.getInstance().getAudioEffects().getEqualizer(EQType.EQHunhou);
        if (hunhou != null) {
            player.applyEqualizer(hunhou);
        }
        updateSelection(EQType.EQHunhou);
    }

    /**
     * Indexes outside 0 to 9 and calls before attach are ignored. The gain is clamped to 0 to 200
     * first, so 250 is stored as 200 and gives a factor of 2.0. The clamped value is written into
     * the custom equalizer's parameter list, and that equalizer is then reapplied to the player.
     */
    private void setBandGain(int bandIndex, double gain) {
        if (player == null || bandIndex < 0 || bandIndex >= bandFrequencies.length) {
            return;
        }
        if (gain > 200) {
            gain = 200;
        }
        if (gain < 0) {
            gain = 0;
        }
        bandGains[bandIndex] = gain / 100.0;
        KwsEqualizer customEq = AudioEffectManager.getInstance().getAudioEffects().getCustomEqualizer();
        if (customEq != null) {
            customEq.getParam().set(bandIndex, (float) gain);
            player.applyEqualizer(customEq);
        }
    }

    /**
     * Updates the highlighted preset views. The band slider panel is shown only for the custom
     * type. The key panel is hidden for non-custom types unless the audio mode is 1, and it is
     * never shown from here.
     */
    private void updateSelection(EQType type) {
        if (player == null) {
            return;
        }
        offView.setSelected(type == EQType.EQOrigin);
        rockView.setSelected(type == EQType.EQLiuxing);
        popView.setSelected(type == EQType.EQLiuxing);
        slowView.setSelected(type == EQType.EQMange);
        strongView.setSelected(type == EQType.EQHunhou);
        customView.setSelected(type == EQType.EQCustom);
        eqNumbersPanel.setVisibility(type == EQType.EQCustom ? VISIBLE : GONE);
        if (type != EQType.EQCustom && player.getAudioMode() != 1) {
            keyPanel.setVisibility(GONE);
        }
    }

    /**
     * Selects the custom preset and shows the key panel when the audio mode is not 1. With
     * isAgainSetParam true, which the reset button uses, the ten settings slots are first refilled
     * from the custom equalizer's parameters. This happens only when there are exactly ten
     * parameters. In every case the seek bars are then set from the settings slots.
     */
    private void setCustom(boolean isAgainSetParam) {
        settings[OpIndex.OpOption.ordinal()] = OpSettings.OpSettingCustom.ordinal();
        if (statusCallback != null) {
            statusCallback.onSettingsStatusChange(true, -1, -1, 0, (int)settings[OpIndex.OpOption.ordinal()], -1);
        }
        updateSelection(EQType.EQCustom);
        if (player.getAudioMode() != 1) {
            keyPanel.setVisibility(VISIBLE);
        }
        if (isAgainSetParam) {
            // The result of getEqualizer is used without a null check here, unlike the preset
            // methods.
            List<Float> params = AudioEffectManager.getInstance().getAudioEffects().getEqualizer(EQType.EQCustom).getParam();
            if (params != null && params.size() == bandFrequencies.length) {
                settings[OpIndex.Op32.ordinal()] = (double) params.get(0);
                settings[OpIndex.Op64.ordinal()] = (double) params.get(1);
                settings[OpIndex.Op128.ordinal()] = (double) params.get(2);
                settings[OpIndex.Op256.ordinal()] = (double) params.get(3);
                settings[OpIndex.Op512.ordinal()] = (double) params.get(4);
                settings[OpIndex.Op1k.ordinal()] = (double) params.get(5);
                settings[OpIndex.Op2k.ordinal()] = (double) params.get(6);
                settings[OpIndex.Op4k.ordinal()] = (double) params.get(7);
                settings[OpIndex.Op8k.ordinal()] = (double) params.get(8);
                settings[OpIndex.Op16k.ordinal()] = (double) params.get(9);
                ensureCustomEqualizer();
            }
        }
        // Runs whether or not the parameters were copied, so the sliders always show the stored
        // band values.
        seekBar32Hz.setValue(settings[OpIndex.Op32.ordinal()]);
        seekBar64Hz.setValue(settings[OpIndex.Op64.ordinal()]);
        seekBar128Hz.setValue(settings[OpIndex.Op128.ordinal()]);
        seekBar256Hz.setValue(settings[OpIndex.Op256.ordinal()]);
        seekBar512Hz.setValue(settings[OpIndex.Op512.ordinal()]);
        seekBar1kHz.setValue(settings[OpIndex.Op1k.ordinal()]);
        seekBar2kHz.setValue(settings[OpIndex.Op2k.ordinal()]);
        seekBar4kHz.setValue(settings[OpIndex.Op4k.ordinal()]);
        seekBar8kHz.setValue(settings[OpIndex.Op8k.ordinal()]);
        seekBar16kHz.setValue(settings[OpIndex.Op16k.ordinal()]);
    }

    /**
     * attach also calls these listeners directly with a null view, so they must not read their
     * argument.
     */
    private OnClickListener offClickListener = v -> applyOriginEq();
    private OnClickListener popClickListener = v -> applyPopEq();
    private OnClickListener slowClickListener = v -> applySlowEq();
    private OnClickListener strongClickListener = v -> applyStrongEq();
    private OnClickListener customClickListener = v -> setCustom(false);

    /**
     * Filled by initViews before any listener can run; the listeners and presets change only this
     * in-memory array.
     */
    private double[] settings = null;

    /**
     * The only place that persists the current preset and band values; changes made since the last
     * call are not stored until it runs.
     */
    public void saveSettings() {
        AppConfig.getInstance().putDoubleArray("KwsKaraokeEqSettings", settings);
    }

    /**
     * Must run after the layout has been inflated, because every lookup below searches this view's
     * children.
     */
    private void bindViews() {
        eqNumbersPanel = (LinearLayout) findViewById(R.id.eq_numbers);
        seekBar32Hz = findViewById(R.id.eq_32hz);
        seekBar64Hz = findViewById(R.id.eq_64hz);
        seekBar128Hz = findViewById(R.id.eq_128hz);
        seekBar256Hz = findViewById(R.id.eq_256hz);
        seekBar512Hz = findViewById(R.id.eq_512hz);
        seekBar1kHz = findViewById(R.id.eq_1khz);
        seekBar2kHz = findViewById(R.id.eq_2khz);
        seekBar4kHz = findViewById(R.id.eq_4khz);
        seekBar8kHz = findViewById(R.id.eq_8khz);
        seekBar16kHz = findViewById(R.id.eq_16khz);
        resetButton = findViewById(R.id.eq_reset_btn);
        resetButton.setOnClickListener(resetClickListener);

        // Each bar is tied to its KwsSetting constant and to the shared seekBarListener, which
        // tells the bars apart by reference.
        seekBar32Hz.bind(KwsSetting.HZ32, seekBarListener);
        seekBar64Hz.bind(KwsSetting.HZ64, seekBarListener);
        seekBar128Hz.bind(KwsSetting.HZ128, seekBarListener);
        seekBar256Hz.bind(KwsSetting.HZ256, seekBarListener);
        seekBar512Hz.bind(KwsSetting.HZ512, seekBarListener);
        seekBar1kHz.bind(KwsSetting.HZ1K, seekBarListener);
        seekBar2kHz.bind(KwsSetting.HZ2K, seekBarListener);
        seekBar4kHz.bind(KwsSetting.HZ4K, seekBarListener);
        seekBar8kHz.bind(KwsSetting.HZ8K, seekBarListener);
        seekBar16kHz.bind(KwsSetting.HZ16K, seekBarListener);

        offView = findViewById(R.id.tv_eq_off);
        rockView = findViewById(R.id.tv_eq_rock);
        popView = findViewById(R.id.tv_eq_pop);
        slowView = findViewById(R.id.tv_eq_slow);
        strongView = findViewById(R.id.tv_eq_strong);
        customView = findViewById(R.id.tv_eq_custom);

        // rockView is looked up but gets no click listener, and attach hides it.
        offView.setOnClickListener(offClickListener);
        popView.setOnClickListener(popClickListener);
        slowView.setOnClickListener(slowClickListener);
        strongView.setOnClickListener(strongClickListener);
        customView.setOnClickListener(customClickListener);

        keyPanel = (LinearLayout) findViewById(R.id.ll_key);
        ImageView keyDownImage = (ImageView) findViewById(R.id.iv_key_left);
        keyDownImage.setOnClickListener(keyDownListener);
        ImageView keyUpImage = (ImageView) findViewById(R.id.iv_key_right);
        keyUpImage.setOnClickListener(keyUpListener);
        keyValueText = (TextView) findViewById(R.id.tv_key_value);
        // The key panel starts hidden; only setCustom makes it visible.
        keyPanel.setVisibility(GONE);
    }

    private void initViews(Context context) {
        // Rebuilds the frequency table by doubling from 32, so the ten entries run 32, 64, and up
        // to 16384, and every gain factor is reset to 1.
        int freq = 32;
        for (int i = 0; i < bandFrequencies.length; ++i) {
            bandFrequencies[i] = freq;
            bandGains[i] = 1;
            freq = freq << 1;
        }
        this.context = context;
        // Inflating into this view must come before bindViews so the lookups find their targets.
        LayoutInflater.from(context).inflate(R.layout.kws_eq_setting_view, this);
        settings = AppConfig.getInstance().getDoubleArray("KwsKaraokeEqSettings");
        // Stored settings are reset to the defaults when missing, of another length or of another version.
        if (settings == null) {
            AppConfig.getInstance().putDoubleArray("KwsKaraokeEqSettings", DEFAULT_SETTINGS);
            settings = AppConfig.getInstance().getDoubleArray("KwsKaraokeEqSettings");
        } else {
            if (settings.length != DEFAULT_SETTINGS.length) {
                AppConfig.getInstance().putDoubleArray("KwsKaraokeEqSettings", DEFAULT_SETTINGS);
                settings = AppConfig.getInstance().getDoubleArray("KwsKaraokeEqSettings");
            }
            // The length check runs first, so this index read is within range.
            if ((int)settings[OpIndex.OpVersion.ordinal()] != 10000) {
                AppConfig.getInstance().putDoubleArray("KwsKaraokeEqSettings", DEFAULT_SETTINGS);
                settings = AppConfig.getInstance().getDoubleArray("KwsKaraokeEqSettings");
            }
        }
        ensureCustomEqualizer();
        bindViews();
    }

    public KwsEqSettingsView(Context context) {
        super(context);
        initViews(context);
    }

    public KwsEqSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public KwsEqSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Stores the player and callback, hides the rock view and replays the stored preset. Adding
     * 0.01 before truncating guards against a stored value slightly below a whole number, so
     * 2.9999 becomes 3 (Slow) rather than 2. A stored 1 (OpSettingRock) matches no branch, so
     * nothing is applied.
     */
    public void attach(AudioEffectTarget player, KwsSettingsStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
        this.player = player;
        rockView.setVisibility(View.GONE);
        int selIndex = (int)(settings[OpIndex.OpOption.ordinal()] + 0.01);
        if (selIndex == OpSettings.OpSettingOff.ordinal()) {
            offClickListener.onClick(null);
        } else if (selIndex == OpSettings.OpSettingPop.ordinal()) {
            popClickListener.onClick(null);
        } else if (selIndex == OpSettings.OpSettingSlow.ordinal()) {
            slowClickListener.onClick(null);
        } else if (selIndex == OpSettings.OpSettingStrong.ordinal()) {
            strongClickListener.onClick(null);
        } else if (selIndex == OpSettings.OpSettingCustom.ordinal()) {
            customClickListener.onClick(null);
        }
    }

    /**
     * The room, KTV and concert variants all defer to setBandPassOnly.
     */
    @Override
    public void setWithEffectRoom() {
        setBandPassOnly();
    }

    @Override
    public void setBandPassOnly() {
        if (statusCallback != null) {
            statusCallback.onSettingsStatusChange(true, -1, -1, 0, 0, -1);
        }
    }

    @Override
    public void setWithEffectKtv() {
        setBandPassOnly();
    }

    @Override
    public void setWithEffectConcert() {
        setBandPassOnly();
    }

    @Override
    public void setWithEffectCustom() {
        setVisibility(VISIBLE);
        if (statusCallback != null) {
            statusCallback.onSettingsStatusChange(true, -1, -1, 0, (int)settings[OpIndex.OpOption.ordinal()], -1);
        }
    }

    @Override
    public void setWithEffectOff() {
        if (statusCallback != null) {
            statusCallback.onSettingsStatusChange(true, -1, -1, 0, (int)settings[OpIndex.OpOption.ordinal()], -1);
        }
    }
}
