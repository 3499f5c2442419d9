/*
 * Inflates R.layout.reverb_setting under a ScrollView root, optionally attaches it, and caches
 * forty controls. They are a SwitchCompat, an arrow ImageView, two option LinearLayouts, two
 * SeekBars, pitch Buttons around a TextView, a DiscreteSeekBar, two sets of seven TextViews, an
 * advanced panel of seven SeekBar and TextView pairs, and a RecyclerView. Every field is set once
 * by id in the constructor, so the binding carries no settings of its own. Reading slider
 * progress, writing value texts and choosing among the TextViews are all done by its user.
 */
package com.fenvovan.databinding;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.seekbar.DiscreteSeekBar;

/**
 * View binding of R.layout.reverb_setting.
 */
public final class ReverbSettingBinding {
    /**
     * A ScrollView has a single direct child, so every view below sits inside that child and is
     * reached by the recursive findViewById from this root.
     */
    private final ScrollView rootView;
    public final SwitchCompat headphoneMonitorSwitch;
    public final ImageView toggleArrow;
    public final LinearLayout optionLayout;
    /**
     * adminOnlyLayout is a plain reference. Nothing in this class shows or hides it.
     */
    public final LinearLayout adminOnlyLayout;
    /**
     * Progress on these SeekBars uses whatever range the XML or the caller sets. The binding
     * neither reads nor converts it.
     */
    public final SeekBar captureVolumeSeekBar;
    public final SeekBar musicVolumeSeekBar;
    /**
     * In field order, pitchDown and pitchUp are two Buttons around the pitchValue TextView.
     * Changing a value and updating the text both happen outside this binding.
     */
    public final Button pitchDown;
    public final TextView pitchValue;
    public final Button pitchUp;
    /**
     * DiscreteSeekBar is a project class from com.fenvovan.component.seekbar, unlike the platform
     * SeekBar of the other sliders. The cast needs that class or a subclass at
     * R.id.discrete_seek_bar.
     */
    public final DiscreteSeekBar discreteSeekBar;
    /**
     * The seven reverb TextViews are looked up one by one and grouped only by field order. Any
     * single-choice marking among them is handled by the binding's user.
     */
    public final TextView reverbNone;
    public final TextView reverbAdvanced;
    public final TextView reverbKtv;
    public final TextView reverbPopular;
    public final TextView reverbRock;
    public final TextView reverbRecordingStudio;
    public final TextView reverbVocalConcert;
    /**
     * The seven voice TextViews follow the same pattern as the reverb ones, as a separate set of
     * references with no link between the sets.
     */
    public final TextView voiceNone;
    public final TextView voiceEthereal;
    public final TextView voiceMaleMagnetic;
    public final TextView voiceFemaleFresh;
    public final TextView voiceMenToWomen;
    public final TextView voiceWomenToMen;
    public final TextView voiceAndroid;
    /**
     * advancedReverbPanel is a LinearLayout reference. The slider pairs after it are found from
     * the root whether the panel is visible or gone.
     */
    public final LinearLayout advancedReverbPanel;
    /**
     * Each slider below is followed by a TextView with a matching name, for example
     * stereoWidthSeekBar and stereoWidthValue. Because the binding does not keep them in sync,
     * code that changes the progress must also set the text.
     */
    public final SeekBar stereoWidthSeekBar;
    public final TextView stereoWidthValue;
    public final SeekBar dryGainSeekBar;
    public final TextView dryGainValue;
    public final SeekBar wetGainSeekBar;
    public final TextView wetGainValue;
    public final SeekBar preDelaySeekBar;
    public final TextView preDelayValue;
    public final SeekBar reverberanceSeekBar;
    public final TextView reverberanceValue;
    public final SeekBar roomSizeSeekBar;
    public final TextView roomSizeValue;
    public final SeekBar dampingSeekBar;
    public final TextView dampingValue;
    /**
     * This id matches the one in PresenterAudioEffectBinding, but the lookup is scoped to this
     * ScrollView, so this layout's own RecyclerView is bound.
     */
    public final RecyclerView effectList;

    /**
     * With forty lookups, any id that exists in R but not in this layout compiles, stores null,
     * and fails only when that field is first used.
     */
    private ReverbSettingBinding(ScrollView rootView) {
        this.rootView = rootView;
        headphoneMonitorSwitch = (SwitchCompat) rootView.findViewById(R.id.headphone_monitor_switch);
        toggleArrow = (ImageView) rootView.findViewById(R.id.toggle_arrow);
        optionLayout = (LinearLayout) rootView.findViewById(R.id.option_layout);
        adminOnlyLayout = (LinearLayout) rootView.findViewById(R.id.admin_only_layout);
        captureVolumeSeekBar = (SeekBar) rootView.findViewById(R.id.capture_volume_seek_bar);
        musicVolumeSeekBar = (SeekBar) rootView.findViewById(R.id.music_volume_seek_bar);
        pitchDown = (Button) rootView.findViewById(R.id.pitch_down);
        pitchValue = (TextView) rootView.findViewById(R.id.pitch_value);
        pitchUp = (Button) rootView.findViewById(R.id.pitch_up);
        discreteSeekBar = (DiscreteSeekBar) rootView.findViewById(R.id.discrete_seek_bar);
        reverbNone = (TextView) rootView.findViewById(R.id.reverb_none);
        reverbAdvanced = (TextView) rootView.findViewById(R.id.reverb_advanced);
        reverbKtv = (TextView) rootView.findViewById(R.id.reverb_ktv);
        reverbPopular = (TextView) rootView.findViewById(R.id.reverb_popular);
        reverbRock = (TextView) rootView.findViewById(R.id.reverb_rock);
        reverbRecordingStudio = (TextView) rootView.findViewById(R.id.reverb_recording_studio);
        reverbVocalConcert = (TextView) rootView.findViewById(R.id.reverb_vocal_concert);
        voiceNone = (TextView) rootView.findViewById(R.id.voice_none);
        voiceEthereal = (TextView) rootView.findViewById(R.id.voice_ethereal);
        voiceMaleMagnetic = (TextView) rootView.findViewById(R.id.voice_male_magnetic);
        voiceFemaleFresh = (TextView) rootView.findViewById(R.id.voice_female_fresh);
        voiceMenToWomen = (TextView) rootView.findViewById(R.id.voice_men_to_women);
        voiceWomenToMen = (TextView) rootView.findViewById(R.id.voice_women_to_men);
        voiceAndroid = (TextView) rootView.findViewById(R.id.voice_android);
        advancedReverbPanel = (LinearLayout) rootView.findViewById(R.id.advanced_reverb_panel);
        stereoWidthSeekBar = (SeekBar) rootView.findViewById(R.id.stereo_width_seek_bar);
        stereoWidthValue = (TextView) rootView.findViewById(R.id.stereo_width_value);
        dryGainSeekBar = (SeekBar) rootView.findViewById(R.id.dry_gain_seek_bar);
        dryGainValue = (TextView) rootView.findViewById(R.id.dry_gain_value);
        wetGainSeekBar = (SeekBar) rootView.findViewById(R.id.wet_gain_seek_bar);
        wetGainValue = (TextView) rootView.findViewById(R.id.wet_gain_value);
        preDelaySeekBar = (SeekBar) rootView.findViewById(R.id.pre_delay_seek_bar);
        preDelayValue = (TextView) rootView.findViewById(R.id.pre_delay_value);
        reverberanceSeekBar = (SeekBar) rootView.findViewById(R.id.reverberance_seek_bar);
        reverberanceValue = (TextView) rootView.findViewById(R.id.reverberance_value);
        roomSizeSeekBar = (SeekBar) rootView.findViewById(R.id.room_size_seek_bar);
        roomSizeValue = (TextView) rootView.findViewById(R.id.room_size_value);
        dampingSeekBar = (SeekBar) rootView.findViewById(R.id.damping_seek_bar);
        dampingValue = (TextView) rootView.findViewById(R.id.damping_value);
        effectList = (RecyclerView) rootView.findViewById(R.id.effect_list);
    }

    /**
     * getRoot() returns the ScrollView itself, not its single child, so scrolling calls and
     * attaching both act on the outermost view.
     */
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * The cast to ScrollView comes after any addView, so the XML root must be a ScrollView or
     * subclass. Otherwise ClassCastException follows the attach.
     */
    public static ReverbSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.reverb_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ReverbSettingBinding((ScrollView) root);
    }
}
