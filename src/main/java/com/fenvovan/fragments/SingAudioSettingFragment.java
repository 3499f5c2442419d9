/*
 * Builds the audio settings panel for the song editing screen: voice and music volume bars, a tone
 * stepper, a choice of record type with its check marks, seven option bars for the custom reverb
 * preset, and a voice-move seek bar. Most controls write straight to AppConfig, and the option
 * bars write into Reverber.mCustom1PresetOption, saving it after every write.
 * refreshOptionDisplays pushes the stored preset values out to the bars and labels, and
 * applyOptionBars reads the bars back into the preset. setupViews must run once the layout exists
 * before any public method that touches the views is called. The host activity must be a
 * SongEditActivity for toggleMove to work.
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

import com.fenvovan.AppConfig;

import com.obtalin.audio.Reverber;
import com.fenvovan.R;
import com.fenvovan.component.seekbar.DiscreteSeekBar;
import com.fenvovan.component.seekbar.RuleSeekBar;
import com.fenvovan.component.seekbar.VoiceMoveTransformer;
import com.fenvovan.activity.SongEditActivity;

import com.fenvovan.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import com.utils.PairCallback;

import com.utils.Logger;

/**
 * Panel fragment whose views are wired in onActivityCreated and which the host shows or hides with
 * slide animations rather than fragment transactions.
 */
public class SingAudioSettingFragment extends BaseFragment {
    private SeekBar voiceVolumeBar;
    private SeekBar musicVolumeBar;
    private TextView mToneValue;
    /**
     * Public so the host can reach the expand/collapse arrow; it is null until setupViews has run.
     */
    public ImageView moveSettingView;
    private View mVoiceMoveView;
    private RuleSeekBar mVoiceMoveSeekBar;

    /**
     * Last voice-move progress reported to the listener; it starts at 0, so the first report
     * always gives 0 as the old value.
     */
    private int mVoiceMoveProgress = 0;
    private boolean mMoveEnabled = false;
    /**
     * Receives (previous progress, new progress) when a drag on the voice-move bar ends; null
     * means nobody is told.
     */
    private PairCallback<Integer, Integer> mOnVoiceMoveListener = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has inflated the layout, so the id lookups in setupViews can
        // find their views.
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_audio_setting_sing, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shared by all seven reverb option bars; any one change re-reads all seven bars via
     * applyOptionBars.
     */
    SeekBar.OnSeekBarChangeListener reverbOptionListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // refreshOptionDisplays calls setProgress on these bars, which fires this callback
            // with fromUser false; the guard keeps those updates from being written back and
            // saved.
            if (fromUser) {
                applyOptionBars();

                int recordType = AppConfig.getInstance().getRecordType();
                // Posts a MessageEvent with code 2004 and the current record type on the EventBus
                // after every user change.
                EventBus.getDefault().post(new MessageEvent(2004, recordType));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Re-reads the stored tone so the label matches AppConfig each time the panel is shown.
     */
    private void initTone() {
        int tone = AppConfig.getInstance().getTone();
        Logger.log("SingAudioSettingFragment", "");
        showTone(tone);
    }

    /**
     * Maps a 0..100 progress linearly onto start..end, e.g. progress 50 on 0..2 gives 1.0.
     */
    private float progressToFloat(int progress, float start, float end) {
        float precision = 100.0f;
        float value;
            value = (start + (float)progress * (end - start) / 100);
            return value * precision / precision;
    }
    /**
     * Integer form of the same mapping; the division truncates, e.g. progress 50 on -60..10 gives
     * -60 + 3500/100 = -25, while progress 1 gives -60 + 70/100 = -60.
     */
    private int progressToInt(int progress, int start, int end) {
        return start + (progress * (end - start) / 100);
    }
    /**
     * Inverse mapping from a value to 0..100, truncated toward zero, e.g. 1.0 on 0..2 gives 50.
     */
    private int floatToProgress(float value, float start, float end) {
        return (int)((value - start) * 100 / (end - start));
    }

    /**
     * Integer inverse, e.g. -25 on -60..10 gives 35*100/70 = 50.
     */
    private int intToProgress(int value, int start, int end) {
        return ((value - start) * 100 / (end - start));
    }

    public float getPresetOption(int index) {
        return Reverber.mCustom1PresetOption[index];
    }

    /**
     * Reads the tone back from the label that showTone wrote: "- 3" becomes "-3" and then -3, "+
     * 3" becomes 3.
     */
    public int getToneValue() {
        return Integer.valueOf(mToneValue.getText().toString().replace("+", "").replace(" ", ""));
    }

    /**
     * Requires the fragment's view to exist; it reports the root's visibility as set by dismiss or
     * showWithAnimation.
     */
    public int getPanelVisibility() {
        return getView().getVisibility();
    }

    public void hidePitch() {
        findViewInRoot(R.id.ll_pitch).setVisibility(View.GONE);
    }

    /**
     * Public, but the views it wires exist only after onCreateView; calling it twice adds the
     * listeners again.
     */
    public void setupViews() {
        moveSettingView = findImageView(R.id.iv_move_setting);

        moveSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMove();
            }
        });

        voiceVolumeBar = findSeekBar(R.id.sb_voice_volume);
        float voiceVolume = AppConfig.getInstance().getVoiceVolume();
        // A stored volume of 0 counts as unset and starts at 1.0, which is progress 50 on the 0..2
        // scale.
        if (voiceVolume == 0) voiceVolume = 1.0f;
        // The progress is set before the listener is attached, so this first setProgress does not
        // write the default back to AppConfig.
        voiceVolumeBar.setProgress(floatToProgress(voiceVolume, 0, 2));
        voiceVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the option bars this ignores fromUser, so any later setProgress also
                // stores the volume.
                AppConfig.getInstance().setVoiceVolume(progressToFloat(progress, 0, 2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        musicVolumeBar = findSeekBar(R.id.sb_music_volume);
        float musicVolume = AppConfig.getInstance().getMusicVolume();
        if (musicVolume == 0) musicVolume = 1.0f;
        musicVolumeBar.setProgress(floatToProgress(musicVolume, 0, 2));
        musicVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AppConfig.getInstance().setMusicVolume(progressToFloat(progress, 0, 2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mToneValue = findTextView(R.id.tv_tone_value);

        // Shows the stored tone; the stepper buttons below then derive the next value from this
        // label, not from AppConfig.
        showTone(AppConfig.getInstance().getTone());

        findImageView(R.id.iv_tone_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldTone = getToneValue();

                int newTone = oldTone - 1;
                // Keeps the tone within -12..12: pressing down at -12 gives -13, which is dropped,
                // so neither config nor label changes.
                if (newTone >= -12 && newTone <= 12) {
                    AppConfig.getInstance().setTone(newTone);
                    showTone(newTone);
                }
            }
        });

        findImageView(R.id.iv_tone_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldTone = getToneValue();

                int newTone = oldTone + 1;
                if (newTone >= -12 && newTone <= 12) {
                    AppConfig.getInstance().setTone(newTone);
                    showTone(newTone);
                }
            }
        });

        // All five record-type rows share one listener that tells them apart by view id.
        findViewInRoot(R.id.ll_record_room).setOnClickListener(recordTypeClickListener);
        findViewInRoot(R.id.ll_record_ktv).setOnClickListener(recordTypeClickListener);
        findViewInRoot(R.id.ll_record_concert).setOnClickListener(recordTypeClickListener);
        findViewInRoot(R.id.ll_record_theater).setOnClickListener(recordTypeClickListener);
        findViewInRoot(R.id.ll_record_custom1).setOnClickListener(recordTypeClickListener);

        findSeekBar(R.id.sb_option_width).setOnSeekBarChangeListener(reverbOptionListener);
        findSeekBar(R.id.sb_option_dry).setOnSeekBarChangeListener(reverbOptionListener);
        findSeekBar(R.id.sb_option_wet).setOnSeekBarChangeListener(reverbOptionListener);
        findSeekBar(R.id.sb_option_predelay).setOnSeekBarChangeListener(reverbOptionListener);
        findSeekBar(R.id.sb_option_rt60).setOnSeekBarChangeListener(reverbOptionListener);
        findSeekBar(R.id.sb_option_diffusion1).setOnSeekBarChangeListener(reverbOptionListener);
        findSeekBar(R.id.sb_option_damp).setOnSeekBarChangeListener(reverbOptionListener);

        // Record types map as 0 room, 1 ktv, 2 concert, -1 theater and 4 custom1; any other value
        // leaves every check mark as the layout set it.
        int recordType = AppConfig.getInstance().getRecordType();
        if (recordType == 0) {
            findViewInRoot(R.id.iv_checked_record_room).setVisibility(View.VISIBLE);
        } else if (recordType == 1) {
            findViewInRoot(R.id.iv_checked_record_ktv).setVisibility(View.VISIBLE);
        } else if (recordType == 2) {
            findViewInRoot(R.id.iv_checked_record_concert).setVisibility(View.VISIBLE);
        }
        else if (recordType == -1) {
            findViewInRoot(R.id.iv_checked_record_theater).setVisibility(View.VISIBLE);
        }
        else if (recordType == 4) {
            findViewInRoot(R.id.iv_checked_record_custom1).setVisibility(View.VISIBLE);
            // The custom1 type also opens the advanced reverb options section.
            showSenior(null);
        }

        // Loads the custom preset into the bars on every setup, whatever the record type.
        refreshOptionDisplays();

        // 移调
        mVoiceMoveView = findViewInRoot(R.id.ll_voice_move);
        mVoiceMoveSeekBar = (RuleSeekBar) findViewInRoot(R.id.sb_sing_voice_move);
        mVoiceMoveSeekBar.setNumericTransformer(new VoiceMoveTransformer());
        mVoiceMoveSeekBar.setRuleCount(3);
        // Only onStopTrackingTouch does work, so the listener hears once per finished drag, not on
        // each step.
        mVoiceMoveSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                synchronized (this) {
                    int value = seekBar.getProgress();
                    // The old value is handed over before mVoiceMoveProgress is replaced, so the
                    // listener sees both.
                    if (mOnVoiceMoveListener != null) {
                        mOnVoiceMoveListener.onResult(mVoiceMoveProgress, value);
                    }
                    mVoiceMoveProgress = value;
                    Logger.log("SingAudioSettingFragment", "onStopTrackingTouch:" + value);
                }
            }
        });
    }

    /**
     * Tapping the row already selected does nothing; otherwise all checks are cleared, the new one
     * shown, the type stored and the option displays refreshed.
     */
    private View.OnClickListener recordTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int v_id = v.getId();
            // The current type comes from AppConfig, so a type set elsewhere is respected here.
            int currentType = AppConfig.getInstance().getRecordType();
            if (v_id == R.id.ll_record_room) {
                if (currentType != 0) {
                    clearRecordChecks();
                    findViewInRoot(R.id.iv_checked_record_room).setVisibility(View.VISIBLE);
                    AppConfig.getInstance().setRecordType(0);
                    onRecordTypeChanged();
                }
            } else if (v_id == R.id.ll_record_ktv) {
                if (currentType != 1) {
                    clearRecordChecks();
                    findViewInRoot(R.id.iv_checked_record_ktv).setVisibility(View.VISIBLE);
                    AppConfig.getInstance().setRecordType(1);
                    onRecordTypeChanged();
                }
            } else if (v_id == R.id.ll_record_concert) {
                if (currentType != 2) {
                    clearRecordChecks();
                    findViewInRoot(R.id.iv_checked_record_concert).setVisibility(View.VISIBLE);
                    AppConfig.getInstance().setRecordType(2);
                    onRecordTypeChanged();
                }
            } else if (v_id == R.id.ll_record_theater) {
                if (currentType != -1) {
                    clearRecordChecks();
                    findViewInRoot(R.id.iv_checked_record_theater).setVisibility(View.VISIBLE);
                    AppConfig.getInstance().setRecordType(-1);
                    onRecordTypeChanged();
                }
            }
            else if (v_id == R.id.ll_record_custom1) {
                if (currentType != 4) {
                    clearRecordChecks();
                    findViewInRoot(R.id.iv_checked_record_custom1).setVisibility(View.VISIBLE);
                    AppConfig.getInstance().setRecordType(4);
                    // clearRecordChecks just hid the advanced section, so only custom1 reopens it;
                    // choosing any other type leaves it hidden.
                    showSenior(null);
                    onRecordTypeChanged();
                }
            }
        }
    };
    public void setVoiceMoveListener(PairCallback<Integer, Integer> listener) {
        mOnVoiceMoveListener = listener;
    }

    /**
     * The view stays visible during the slide-out and is set to GONE only when the animation ends.
     */
    public void dismiss() {
        Animation animation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setViewVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        getView().startAnimation(animation);
    }

    public void toggleMove() {
        // The cast throws unless the host activity is a SongEditActivity.
        SongEditActivity editActivity = (SongEditActivity)getActivity();
        if (editActivity.isPanelExpanded()) {
            editActivity.checkUserState();
            // The arrow points up while the panel is collapsed and down while it is expanded.
            moveSettingView.setImageResource(R.drawable.arrow_move_up);
        } else {
            editActivity.expandPanel();
            moveSettingView.setImageResource(R.drawable.arrow_move_down);
        }
    }

    public void onRecordTypeChanged() {
        Logger.d("SingAudioSettingFragment", "RecordReverType => " + AppConfig.getInstance().getRecordType());
        refreshOptionDisplays();
    }

    public void hideSenior(View v) {
        findViewInRoot(R.id.ll_senior).setVisibility(View.GONE);
    }

    public void showSenior(View v) {
        findViewInRoot(R.id.ll_senior).setVisibility(View.VISIBLE);
    }

    /**
     * Reads preset indices 1, 2, 3, 4, 5, 8 and 11 and maps each onto its bar's range; these calls
     * fire reverbOptionListener with fromUser false.
     */
    public void refreshOptionDisplays() {
        float width = getPresetOption(Reverber.PRESET_OPTION_WIDTH);
        findTextView(R.id.tv_option_width).setText(String.format("%.2f", width));
        // Width uses -1..2, so 0.5 gives (1.5*100)/3 = 50.
        findSeekBar(R.id.sb_option_width).setProgress(floatToProgress(width, -1, 2));

        float dry = getPresetOption(Reverber.PRESET_OPTION_DRY);
        findTextView(R.id.tv_option_dry).setText((int)dry + "");
        // Dry and wet are cut to int both for display and for progress, so fractional values show
        // truncated.
        findSeekBar(R.id.sb_option_dry).setProgress(intToProgress((int)dry, -60, 10));

        float wet = getPresetOption(Reverber.PRESET_OPTION_WET);
        findTextView(R.id.tv_option_wet).setText((int)wet + "");
        findSeekBar(R.id.sb_option_wet).setProgress(intToProgress((int)wet, -60, 10));

        float predelay = getPresetOption(Reverber.PRESET_OPTION_PREDELAY);
        findTextView(R.id.tv_option_predelay).setText((int)predelay + "");
        findSeekBar(R.id.sb_option_predelay).setProgress(intToProgress((int)predelay, -200, 200));

        float rt60 = getPresetOption(Reverber.PRESET_OPTION_RT60);
        // rt60 keeps its float text, e.g. "10.0", while its bar uses the integer part on 0..20.
        findTextView(R.id.tv_option_rt60).setText(rt60 + "");
        findSeekBar(R.id.sb_option_rt60).setProgress(intToProgress((int)rt60, 0, 20));

        float diffuser1 = getPresetOption(Reverber.PRESET_OPTION_DIFFUSION1);
        findTextView(R.id.tv_option_diffusion1).setText(diffuser1 + "");
        findSeekBar(R.id.sb_option_diffusion1).setProgress(floatToProgress(diffuser1, 0, 1));

        float damp = getPresetOption(Reverber.PRESET_OPTION_DAMP);
        findTextView(R.id.tv_option_damp).setText(((int)damp) + "");
        // Damp is mapped with the float form on 0..5000, so 2500 gives progress 50.
        findSeekBar(R.id.sb_option_damp).setProgress(floatToProgress(damp, 0, 5000));
    }

    /**
     * Hides every record check mark and the advanced section; callers show the one they need
     * afterwards.
     */
    public void clearRecordChecks() {
        findViewInRoot(R.id.iv_checked_record_room).setVisibility(View.GONE);
        findViewInRoot(R.id.iv_checked_record_ktv).setVisibility(View.GONE);
        findViewInRoot(R.id.iv_checked_record_concert).setVisibility(View.GONE);
        findViewInRoot(R.id.iv_checked_record_theater).setVisibility(View.GONE);
        findViewInRoot(R.id.iv_checked_record_custom1).setVisibility(View.GONE);

        hideSenior(null);
    }

    /**
     * Reverse of refreshOptionDisplays: each bar's progress is mapped back, shown and written to
     * the same preset index.
     */
    public void applyOptionBars() {

        float width = progressToFloat(findSeekBar(R.id.sb_option_width).getProgress(), -1, 2);
        findTextView(R.id.tv_option_width).setText(String.format("%.2f", width));
        setCustomOption(Reverber.PRESET_OPTION_WIDTH, width);

        // Integer ranges step in coarse units: dry and wet move 0.7 dB per progress step before
        // truncation, e.g. progress 50 gives -25.
        float dry = progressToInt(findSeekBar(R.id.sb_option_dry).getProgress(), -60, 10);
        findTextView(R.id.tv_option_dry).setText((int)dry + "");
        setCustomOption(Reverber.PRESET_OPTION_DRY, dry);

        float wet = progressToInt(findSeekBar(R.id.sb_option_wet).getProgress(), -60, 10);
        findTextView(R.id.tv_option_wet).setText((int)wet + "");
        setCustomOption(Reverber.PRESET_OPTION_WET, wet);

        float predelay = progressToInt(findSeekBar(R.id.sb_option_predelay).getProgress(), -200, 200);
        findTextView(R.id.tv_option_predelay).setText((int)predelay + "");
        setCustomOption(Reverber.PRESET_OPTION_PREDELAY, predelay);

        // The int result is widened to float, so the label shows values like "10.0".
        float rt60 = progressToInt(findSeekBar(R.id.sb_option_rt60).getProgress(), 0, 20);
        findTextView(R.id.tv_option_rt60).setText(rt60 + "");
        setCustomOption(Reverber.PRESET_OPTION_RT60, rt60);

        float diffuser1 = progressToFloat(findSeekBar(R.id.sb_option_diffusion1).getProgress(), 0, 1);
        findTextView(R.id.tv_option_diffusion1).setText(diffuser1 + "");
        setCustomOption(Reverber.PRESET_OPTION_DIFFUSION1, diffuser1);

        float damp = progressToInt(findSeekBar(R.id.sb_option_damp).getProgress(), 0, 5000);
        findTextView(R.id.tv_option_damp).setText(((int)damp) + "");
        setCustomOption(Reverber.PRESET_OPTION_DAMP, damp);

    }

    /**
     * Writes one slot and saves the whole preset array at once, so applyOptionBars saves seven
     * times per change.
     */
    public void setCustomOption(int i, float value) {
        Reverber.mCustom1PresetOption[i] = value;
        Reverber.saveCustomPresetOptionArray();
    }

    /**
     * Formats with a space after the sign: -3 gives "- 3", 3 gives "+ 3", 0 gives "0";
     * getToneValue depends on this format.
     */
    public void showTone(int tone) {
        String toneValue = String.valueOf(tone);

        if (tone < 0) {
            toneValue = toneValue.replace("-", "- ");
        } else if (tone > 0) {
            toneValue = "+ " + toneValue;
        }

        mToneValue.setText(toneValue);
    }

    /**
     * The tone is re-read and the view made visible before the slide-in starts, so the animation
     * runs on a visible view.
     */
    public void showWithAnimation() {
        initTone();
        setViewVisibility(View.VISIBLE);
        Animation animation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_in);
        getView().startAnimation(animation);
    }

    /**
     * Sets the music and pitch rows from the flag: true gives GONE, false gives VISIBLE.
     */
    public void setMusicPitchVisible(boolean visible) {
        findViewInRoot(R.id.ll_music).setVisibility((visible)?View.GONE:View.VISIBLE);
        findViewInRoot(R.id.ll_pitch).setVisibility((visible)?View.GONE:View.VISIBLE);
    }

    /**
     * Needs setupViews to have run, since moveSettingView is null before that.
     */
    public void setMoveVisible(boolean visible) {
        mMoveEnabled = visible;
        moveSettingView.setVisibility((mMoveEnabled)?View.VISIBLE:View.GONE);
    }

    /**
     * 设置移调按钮是否可见
     * @param visible
     */
    public void setVoiceMoveVisible(boolean visible) {
        // Guarded because mVoiceMoveView is set only in setupViews.
        if (mVoiceMoveView != null) {
            mVoiceMoveView.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }
    }

}
