/*
 * Drives the audio settings panel of the song edit screen: voice and music volume bars, a tone
 * value stepped by two arrow buttons, a choice of reverb presets marked by check icons, a custom
 * reverb panel of seven option bars, and a ruled voice move bar. initViews runs from
 * onActivityCreated, looks up every view and reads the starting values from AppSettings, so the
 * other view methods need it to have run first. Custom reverb values live in the static
 * Reverber.mCustom1PresetOption array. refreshReverbOptions copies them into the views and
 * saveReverbOptions writes them back, using the same offsets in opposite directions. User input
 * reaches the fragment through separate listener classes that each hold a reference to it.
 */
package com.fenvovan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtalin.audio.Reverber;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.SongEditActivity;
import com.fenvovan.component.seekbar.NumericTransformer;
import com.fenvovan.component.seekbar.RuleSeekBar;
import com.fenvovan.widget.PairListener;
import com.utils.AppLog;

public class AudioSettingFragment extends BaseFragment {

    private SeekBar musicVolumeBar;
    private TextView toneValueView;
    private SeekBar voiceVolumeBar;
    private View voiceMoveLayout;
    private RuleSeekBar voiceMoveBar;
    /**
     * Returned by getRecordType; it starts at 0 and no method here assigns it.
     */
    int recordType = 0;
    /**
     * Mirrors the move button's visibility as last set by setMoveSettingVisible.
     */
    private boolean moveSettingShown = false;
    public ImageView moveButton;
    PairListener<Integer, Integer> callback = null;
    /**
     * A single instance is attached to all seven custom reverb option bars in initViews.
     */
    SeekBar.OnSeekBarChangeListener optionSeekListener = new AudioSettingSeekListener(this);

    /**
     * Re-reads the stored tone so that the label matches AppSettings each time showPanel opens the
     * panel.
     */
    private void refreshTone() {
        int value = AppSettings.getInstance().getRecordMusicTone();
        AppLog.error("AudioSettingFragment", "");
        setToneText(value);
    }
    /**
     * Needs initViews to have run first; before that voiceMoveBar is null and this throws.
     */
    public void setVoiceMoveProgress(int progress) {
        voiceMoveBar.setProgress(progress);
    }

    /**
     * The voice move bar's progress, read back as setVoiceMoveProgress sets it.
     */
    public int getLevel() {
        return voiceMoveBar.getProgress();
    }
    public int getRecordType() {
        return recordType;
    }

    /**
     * Inverts setToneText: "+ 2" loses the plus and the space to give 2, and "- 3" loses the space
     * to give -3. Text that is still not a whole number after this makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int getToneValue() {
        String val = toneValueView.getText().toString();
        val = val.replace("+", "");
        val = val.replace(" ", "");
        return Integer.valueOf(val);
    }

    public int getViewVisibility() {
        return getView().getVisibility();
    }

    public void hidePitchLayout() {
        findViewInRoot(R.id.ll_pitch).setVisibility(View.GONE);
    }

    /**
     * Wires every control and loads its starting state from AppSettings. The reverb option bars
     * get their listener before refreshReverbOptions sets their progress, so those setProgress
     * calls can also reach optionSeekListener, with fromUser false.
     */
    public void initViews() {
        moveButton = findImageView(R.id.iv_move_setting);
        moveButton.setOnClickListener(new AudioSettingClickListener(this));
        voiceVolumeBar = findSeekBar(R.id.sb_voice_volume);
        float recordVoiceVolume = AppSettings.getInstance().getRecordVoiceVolume();
        // Volumes are stored as floats and scaled by 50, so 1.0 becomes progress 50 and 0.5
        // becomes 25; the cast drops any fraction.
        voiceVolumeBar.setProgress((int) (recordVoiceVolume * 50f));
        voiceVolumeBar.setOnSeekBarChangeListener(new AudioVolumeSeekListener(this));

        musicVolumeBar = findSeekBar(R.id.sb_music_volume);
        float recordMusicVolume = AppSettings.getInstance().getRecordMusicVolume();
        musicVolumeBar.setProgress((int) (recordMusicVolume * 50f));
        musicVolumeBar.setOnSeekBarChangeListener(new AudioGainSeekListener(this));

        toneValueView = findTextView(R.id.tv_tone_value);
        int tone = AppSettings.getInstance().getRecordMusicTone();
        setToneText(tone);

        // The left and right tone arrows get the Minus and Plus listeners respectively.
        findImageView(R.id.iv_tone_left).setOnClickListener(new AudioSettingMinusListener(this));

        findImageView(R.id.iv_tone_right).setOnClickListener(new AudioSettingPlusListener(this));

        // All five reverb rows share recordClickListener. It is created when the fragment's fields
        // are initialised, so it is already non-null here.
        findViewInRoot(R.id.ll_record_room).setOnClickListener(recordClickListener);
        findViewInRoot(R.id.ll_record_ktv).setOnClickListener(recordClickListener);
        findViewInRoot(R.id.ll_record_concert).setOnClickListener(recordClickListener);
        findViewInRoot(R.id.ll_record_theater).setOnClickListener(recordClickListener);
        findViewInRoot(R.id.ll_record_custom1).setOnClickListener(recordClickListener);

        findSeekBar(R.id.SB_OPTION_WIDTH).setOnSeekBarChangeListener(optionSeekListener);
        findSeekBar(R.id.SB_OPTION_DRY).setOnSeekBarChangeListener(optionSeekListener);
        findSeekBar(R.id.SB_OPTION_WET).setOnSeekBarChangeListener(optionSeekListener);
        findSeekBar(R.id.SB_OPTION_PREDELAY).setOnSeekBarChangeListener(optionSeekListener);
        findSeekBar(R.id.SB_OPTION_RT60).setOnSeekBarChangeListener(optionSeekListener);
        findSeekBar(R.id.SB_OPTION_DIFFUSION1).setOnSeekBarChangeListener(optionSeekListener);
        findSeekBar(R.id.SB_OPTION_DAMP).setOnSeekBarChangeListener(optionSeekListener);
        // The stored reverb type picks a check icon: 0 room, 1 KTV, 2 concert, -1 theater and 4
        // custom1. Only custom1 also opens the senior panel, and any other value leaves every
        // check hidden.
        int recordReverType = AppSettings.getInstance().getRecordReverType();
        if (recordReverType == 0) {
            findViewInRoot(R.id.iv_checked_record_room).setVisibility(View.VISIBLE);
        }
        else if (recordReverType == 1) {
            findViewInRoot(R.id.iv_checked_record_ktv).setVisibility(View.VISIBLE);
        }
        else if (recordReverType == 2) {
            findViewInRoot(R.id.iv_checked_record_concert).setVisibility(View.VISIBLE);
        }
        else if (recordReverType == -1) {
            findViewInRoot(R.id.iv_checked_record_theater).setVisibility(View.VISIBLE);
        }
        else if (recordReverType == 4) {
            findViewInRoot(R.id.iv_checked_record_custom1).setVisibility(View.VISIBLE);
            findViewInRoot(R.id.ll_senior).setVisibility(View.VISIBLE);
        }

        refreshReverbOptions();
        voiceMoveLayout = findViewInRoot(R.id.ll_voice_move);
        voiceMoveBar = (RuleSeekBar) findViewInRoot(R.id.sb_voice_move);
        // The ruled bar formats its values through a NumericTransformer and is given a rule count
        // of 3.
        voiceMoveBar.setNumericTransformer(new NumericTransformer());
        voiceMoveBar.setRuleCount(3);
        voiceMoveBar.setOnProgressChangeListener(new AudioSettingSeekBarListener(this));

    }


    /**
     * Casts the host to SongEditActivity, so any other host throws ClassCastException. If the
     * panel is expanded, checkUserState is called and the arrow turns up. Otherwise the panel is
     * expanded and the arrow turns down.
     */
    public void toggleSeniorPanel() {

        SongEditActivity activity = (SongEditActivity)getActivity();
        if (activity.isPanelExpanded()) {
            activity.checkUserState();
            moveButton.setImageResource(R.drawable.arrow_move_up);
        }
        else {
            activity.expandPanel();
            moveButton.setImageResource(R.drawable.arrow_move_down);

        }
    }


    /**
     * Logs the stored reverb type, then reloads the custom reverb views from the preset array.
     */
    public void logRecordReverType() {
        AppLog.debug("AudioSettingFragment", "RecordReverType => " + AppSettings.getInstance().getRecordReverType());
        refreshReverbOptions();
    }
    private View.OnClickListener recordClickListener = new AudioSettingRecordModeListener(this);

    /**
     * Shows the stored custom reverb preset values in the option labels and seek bars.
     */
    public void refreshReverbOptions() {


        float width = getPresetOption(Reverber.PRESET_OPTION_WIDTH);
        findTextView(R.id.OPTION_WIDTH).setText("" + String.valueOf(width));
        // Width is scaled by 100 and then shifted by 100. A width of 0.5 gives progress 150, which
        // saveReverbOptions turns back into (150 - 100) / 100 = 0.5.
        findSeekBar(R.id.SB_OPTION_WIDTH).setProgress((int)(width * 100) + 100);

        float dry = getPresetOption(Reverber.PRESET_OPTION_DRY);
        findTextView(R.id.OPTION_DRY).setText("" + String.valueOf((int)dry));
        // Dry and wet are whole values offset by 60, so -20 shows as -20 and sits at progress 40;
        // both the label and the bar drop any fraction.
        findSeekBar(R.id.SB_OPTION_DRY).setProgress((int)dry + 60);


        float wet = getPresetOption(Reverber.PRESET_OPTION_WET);
        findTextView(R.id.OPTION_WET).setText("" + String.valueOf((int)wet));
        findSeekBar(R.id.SB_OPTION_WET).setProgress((int)wet + 60);


        float preDelay = getPresetOption(Reverber.PRESET_OPTION_PREDELAY);
        findTextView(R.id.OPTION_PREDELAY).setText("" + String.valueOf((int)preDelay));
        // Pre-delay is offset by 200, so a value of -50 maps to progress 150.
        findSeekBar(R.id.SB_OPTION_PREDELAY).setProgress((int)preDelay + 200);


        float roomSize = getPresetOption(Reverber.PRESET_OPTION_RT60);
        findTextView(R.id.OPTION_RT60).setText("" + String.valueOf(roomSize));
        // RT60 and diffusion are scaled by 100 with no offset, so 1.25 gives progress 125.
        findSeekBar(R.id.SB_OPTION_RT60).setProgress((int)(roomSize * 100));


        float diffusion = getPresetOption(Reverber.PRESET_OPTION_DIFFUSION1);
        findTextView(R.id.OPTION_DIFFUSION1).setText("" + String.valueOf(diffusion));
        findSeekBar(R.id.SB_OPTION_DIFFUSION1).setProgress((int)(diffusion * 100));


        float damp = getPresetOption(Reverber.PRESET_OPTION_DAMP);
        findTextView(R.id.OPTION_DAMP).setText("" + String.valueOf((int)damp));
        findSeekBar(R.id.SB_OPTION_DAMP).setProgress((int)damp + 10);

    }

    /**
     * Clears all five check icons and closes the senior panel, leaving no preset marked.
     */
    public void hideRecordChecks() {
        findViewInRoot(R.id.iv_checked_record_room).setVisibility(View.GONE);
        findViewInRoot(R.id.iv_checked_record_ktv).setVisibility(View.GONE);
        findViewInRoot(R.id.iv_checked_record_concert).setVisibility(View.GONE);
        findViewInRoot(R.id.iv_checked_record_theater).setVisibility(View.GONE);
        findViewInRoot(R.id.iv_checked_record_custom1).setVisibility(View.GONE);
        hideSenior(null);
    }
    public void saveReverbOptions() {
        // Reverses each mapping of refreshReverbOptions, updates the label and stores the value.
        // setPresetOption saves the whole array on every call, so one pass saves it seven times.
        float width = (findSeekBar(R.id.SB_OPTION_WIDTH).getProgress() - 100f)/100f;
        findTextView(R.id.OPTION_WIDTH).setText("" + String.valueOf(width));
        setPresetOption(Reverber.PRESET_OPTION_WIDTH, width);

        float dry = findSeekBar(R.id.SB_OPTION_DRY).getProgress() - 60f;
        findTextView(R.id.OPTION_DRY).setText("" + String.valueOf((int)dry));
        setPresetOption(Reverber.PRESET_OPTION_DRY, dry);

        float wet = findSeekBar(R.id.SB_OPTION_WET).getProgress() - 60f;
        findTextView(R.id.OPTION_WET).setText("" + String.valueOf((int)wet));
        setPresetOption(Reverber.PRESET_OPTION_WET, wet);

        float preDelay = findSeekBar(R.id.SB_OPTION_PREDELAY).getProgress() - 200f;
        findTextView(R.id.OPTION_PREDELAY).setText("" + String.valueOf((int)preDelay));
        setPresetOption(Reverber.PRESET_OPTION_PREDELAY, preDelay);

        float roomSize = (float)(findSeekBar(R.id.SB_OPTION_RT60).getProgress()/100.f);
        findTextView(R.id.OPTION_RT60).setText("" + String.valueOf(roomSize));
        setPresetOption(Reverber.PRESET_OPTION_RT60, roomSize);

        float diffusion = findSeekBar(R.id.SB_OPTION_DIFFUSION1).getProgress()/100.f;
        findTextView(R.id.OPTION_DIFFUSION1).setText("" + String.valueOf(diffusion));
        setPresetOption(Reverber.PRESET_OPTION_DIFFUSION1, diffusion);

        // Damp is offset by 10, matching refreshReverbOptions.
        float damp = findSeekBar(R.id.SB_OPTION_DAMP).getProgress() - 10f;
        findTextView(R.id.OPTION_DAMP).setText("" + String.valueOf((int)damp));
        setPresetOption(Reverber.PRESET_OPTION_DAMP, damp);

    }
    /**
     * The tone label is refreshed before the view becomes visible, and then the view slides in
     * from the bottom.
     */
    public void showPanel() {
        refreshTone();

        setViewVisibility(View.VISIBLE);
        Animation slideLoading = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_in);
        getView().startAnimation(slideLoading);
    }

    /**
     * Only starts the slide-out. What happens when it ends is left to
     * AudioSettingAnimationListener, so the view stays visible while the animation runs.
     */
    public void dismiss() {
        // 加载动画
        Animation slideLoading = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
        slideLoading.setAnimationListener(new AudioSettingAnimationListener(this));
        getView().startAnimation(slideLoading);
    }

    /**
     * true hides both the music row and the pitch row; false shows both.
     */
    public void setPitchMode(boolean pitch) {
        findLinearLayout(R.id.ll_music).setVisibility(pitch ? View.GONE : View.VISIBLE);
        findLinearLayout(R.id.ll_pitch).setVisibility(pitch ? View.GONE : View.VISIBLE);
    }

    public void setMoveSettingVisible(boolean visible) {
        moveSettingShown = visible;
        moveButton.setVisibility(moveSettingShown ? View.VISIBLE : View.GONE);
    }
    /**
     * The null check lets this run before initViews without throwing; in that case the call is
     * ignored.
     */
    public void setVoiceMoveVisible(boolean visible) {
        if (voiceMoveLayout != null) {
            voiceMoveLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Views are looked up here rather than in onCreateView because initViews goes through
     * getView(), which is only set after onCreateView returns.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_audio_setting, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    /**
     * Reads from the static preset array, so every instance shares these values. An opt outside
     * the array throws ArrayIndexOutOfBoundsException.
     */
    public float getPresetOption(int opt) {
        return Reverber.mCustom1PresetOption[opt];
    }

    public void setToneText(int value) {

        // Adds a spaced sign: -3 becomes "- 3", 2 becomes "+ 2", and 0 stays "0".
        String str = String.valueOf(value);
        if (value < 0) {

            str = str.replace("-", "- ");
        }
        else if (value > 0) {
            str = "+ " + str;
        }
        toneValueView.setText(str);
    }

    public void showSenior(View view) {
        findViewInRoot(R.id.ll_senior).setVisibility(View.VISIBLE);
    }

    public void setCallback(PairListener<Integer, Integer> callback) {
        this.callback = callback;
    }


    /**
     * Writes the value into the shared array and then persists the whole array at once.
     */
    public void setPresetOption(int opt, float val) {
        Reverber.mCustom1PresetOption[opt] = val;
        Reverber.saveCustomPresetOptionArray();
    }

    public void hideSenior(View view) {
        findViewInRoot(R.id.ll_senior).setVisibility(View.GONE);
    }
}
