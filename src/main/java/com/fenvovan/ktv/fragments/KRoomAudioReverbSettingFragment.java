/*
 * Provides a slide-up panel that adjusts the singer's live audio through ZegoHelper: capture and
 * music volume, pitch offset, reverb and voice-changer presets, seven custom reverb parameters,
 * sound effects and headphone monitoring. Each control writes its value both to storage (AppConfig
 * or ZegoUtil) and to the engine, so a setting takes effect at once and survives. onCreateView
 * inflates the binding. onActivityCreated then loads the saved custom reverb into reverbBean
 * before bindListeners wires every control and fills it from stored values. show and dismiss
 * animate the panel in and out, and a discrete seek bar reports its old and new positions to an
 * optional outside listener.
 */
package com.fenvovan.ktv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.fenvovan.AppConfig;

import com.fenvovan.databinding.ReverbSettingBinding;

import com.bean.VoiceSettingItem;
import com.fenvovan.R;
import com.fenvovan.component.seekbar.DiscreteSeekBar;
import com.fenvovan.component.seekbar.NumericTransformer;
import com.fenvovan.activity.SongEditActivity;
import com.zego.ZegoHelper;
import com.zego.ZegoReverbAdvancedBean;
import com.zego.ZegoUtil;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.ktv.beans.KtvRoomInfo;

import com.fenvovan.event.MessageEvent;

import com.fenvovan.util.UserManager;

import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoVoiceChangerPreset;

import java.util.List;

import com.fenvovan.ktv.adapter.EffectAdapter;

import org.greenrobot.eventbus.EventBus;

import com.fenvovan.fragments.BaseFragment;

import com.fenvovan.ktv.EffectRepository;

import com.utils.PairCallback;

import com.utils.Logger;
import com.utils.RecyclerHelper;

public class KRoomAudioReverbSettingFragment extends BaseFragment {
    private ReverbSettingBinding binding;
    /**
     * Working copy of the seven custom reverb parameters. It is loaded in onActivityCreated, shown
     * by showAdvancedParams and rewritten by saveAdvancedParams.
     */
    private ZegoReverbAdvancedBean reverbBean;
    /**
     * Position of the discrete seek bar at the end of the last finished drag. It is passed as the
     * "before" value to progressListener and changes only in onStopTrackingTouch.
     */
    private int lastProgress = 0;
    private boolean trackingFlag = false;

    public int getLastProgress() {
        return lastProgress;
    }

    /**
     * Optional receiver of the (previous, new) positions of the discrete seek bar; while it is
     * null, drags are only logged.
     */
    private PairCallback<Integer, Integer> progressListener = null;

    /**
     * Shows the pitch saved in AppConfig but does not send it to the engine.
     */
    private void restorePitch() {
        int pitch = AppConfig.getInstance().getPitchOffset();
        Logger.d("KRoomAudioReverbSettingFragment", "");
        showPitchValue(pitch);

    }

    /**
     * Writes the pitch offset with a spaced sign so that getPitchValue can parse it back: -3
     * becomes "- 3", 5 becomes "+ 5", and 0 stays "0".
     */
    public void showPitchValue(int value) {
        String display = String.valueOf(value);
        if (value < 0) {
            display = display.replace("-", "- ");
        } else if (value > 0) {
            display = "+ " + display;
        }
        binding.pitchValue.setText(display);
    }

    public void setProgressListener(PairCallback<Integer, Integer> listener) {
        progressListener = listener;
    }

    /**
     * Reads the pitch from the label, not from storage. "- 3" loses its space and becomes "-3"; "+
     * 5" loses the plus and the space and becomes "5". The label must hold text written by
     * showPitchValue, or Integer.valueOf throws NumberFormatException.
     */
    public int getPitchValue() {
        String display = binding.pitchValue.getText().toString();
        return Integer.valueOf(display.replace("+", "").replace(" ", ""));
    }

    /**
     * Makes the switch and the engine match the stored headphone-monitor flag each time the panel
     * opens.
     */
    private void syncHeadphoneMonitor() {
        boolean isHeadphoneMonitorEnable = ZegoUtil.isHeadphoneMonitorEnable();
        if (isHeadphoneMonitorEnable) {
            binding.headphoneMonitorSwitch.setChecked(true);
            ZegoHelper.getInstance().setHeadPhoneMonitor(true);
        } else {
            ZegoHelper.getInstance().setHeadPhoneMonitor(false);
            binding.headphoneMonitorSwitch.setChecked(false);
        }
    }

    /**
     * Refreshes pitch and monitoring. It then shows the admin-only controls only when the current
     * user's id is in the room's admin list; a null list hides them. The fragment's view must
     * already exist, because getView() runs the animation.
     */
    public void show() {
        restorePitch();
        syncHeadphoneMonitor();
        // The admins of the room the user is in, from the room list.
        KtvQueueController queue = KtvQueueController.peekInstance();
        KtvRoomManager roomManager = KtvRoomManager.getInstanceIfCreated();
        KtvRoomInfo room = queue == null || roomManager == null ? null : roomManager.findRoomById(queue.getCurrentRoomId());
        List<Integer> admins = room == null ? null : room.getAdminIds();
        int selfId = UserManager.getInstance().getUid();
        if (admins != null && admins.contains(selfId)) {
            binding.adminOnlyLayout.setVisibility(View.VISIBLE);
        } else {
            binding.adminOnlyLayout.setVisibility(View.GONE);
        }
        setViewVisibility(View.VISIBLE);
        Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_in);
        getView().startAnimation(slideUp);
    }

    public int getVisibilityState() {
        return getView().getVisibility();
    }

    public void setOptionVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        binding.optionLayout.setVisibility(visibility);
    }

    /**
     * Starts the slide-out animation and sets the fragment to GONE only when the animation ends.
     */
    public void dismiss() {
        Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_out);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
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
        getView().startAnimation(slideOut);
    }

    /**
     * Wires every control and fills it from stored values. It reads reverbBean through
     * showAdvancedParams, so reverbBean must be set before this call, as onActivityCreated does.
     */
    public void bindListeners() {
        if (getView() != null) {
            // Tapping the panel's root view closes it while it is visible.
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getVisibilityState() == View.VISIBLE) {
                        dismiss();
                    }
                }
            });
        }
        binding.toggleArrow.setOnClickListener(v -> toggleEditPanel());
        // The bar is filled from the saved capture volume (cast from float to int) before its
        // listener is attached, so filling it does not fire the listener.
        float beautifyProgress = AppConfig.getInstance().getCaptureVolume();
        binding.captureVolumeSeekBar.setProgress((int) beautifyProgress);
        binding.captureVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The engine capture volume gets twice the bar value; the headphone monitor volume
                // and the stored setting get the raw value. For example, progress 50 sends 100 to
                // capture and 50 to the monitor. fromUser is not checked, so changes made in code
                // also apply.
                ZegoHelper.getInstance().setCaptureVolume(progress * 2);
                ZegoHelper.getInstance().setHeadphoneMonitorVolume(progress);
                AppConfig.getInstance().setCaptureVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        float musicProgress = AppConfig.getInstance().getMediaPlayerVolume();
        binding.musicVolumeSeekBar.setProgress((int) musicProgress);
        binding.musicVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same doubling as capture: progress 30 sets the engine player volume to
                // 60 and stores 30.
                ZegoHelper.getInstance().setZegoMediaPlayerVolume(progress * 2);
                AppConfig.getInstance().setMediaPlayerVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        showPitchValue(AppConfig.getInstance().getPitchOffset());
        binding.pitchDown.setOnClickListener(v -> {
            // Takes the displayed value and steps it down by one. A step outside -8..8 is dropped,
            // so at -8 a press computes -9 and nothing changes. Each accepted step is saved as the
            // pitch offset and applied to the engine's voice changer.
            int value = getPitchValue() - 1;

            if (value >= -8 && value <= 8) {
                AppConfig.getInstance().setPitchOffset(value);
                ZegoHelper.getInstance().setVoiceChangerParam(value);
                showPitchValue(value);
            }
        });
        binding.pitchUp.setOnClickListener(v -> {
                // Works like pitchDown in the other direction: at 8 a press computes 9 and is
                // ignored.
                int value = getPitchValue() + 1;
                if (value >= -8 && value <= 8) {
                    AppConfig.getInstance().setPitchOffset(value);
                    showPitchValue(value);
                    ZegoHelper.getInstance().setVoiceChangerParam(value);
                }
            }
        );
        binding.reverbNone.setOnClickListener(v -> applyReverbPreset(ZegoReverbPreset.NONE.value()));
        // -1000 is this code's marker for the custom reverb, not an engine preset;
        // applyReverbPreset handles it separately.
        binding.reverbAdvanced.setOnClickListener(v -> applyReverbPreset(-1000));
        binding.reverbKtv.setOnClickListener(v -> applyReverbPreset(ZegoReverbPreset.KTV.value()));
        binding.reverbPopular.setOnClickListener(v -> applyReverbPreset(ZegoReverbPreset.POPULAR.value()));
        binding.reverbRock.setOnClickListener(v -> applyReverbPreset(ZegoReverbPreset.ROCK.value()));
        binding.reverbRecordingStudio.setOnClickListener(v -> applyReverbPreset(ZegoReverbPreset.RECORDING_STUDIO.value()));
        binding.reverbVocalConcert.setOnClickListener(v -> applyReverbPreset(ZegoReverbPreset.VOCAL_CONCERT.value()));
        // Highlights the stored reverb preset before any click.
        updateReverbSelection();
        binding.voiceNone.setOnClickListener(v -> applyVoiceChangePreset(ZegoVoiceChangerPreset.NONE.value()));
        binding.voiceEthereal.setOnClickListener(v -> applyVoiceChangePreset(ZegoVoiceChangerPreset.ETHEREAL.value()));
        binding.voiceMaleMagnetic.setOnClickListener(v -> applyVoiceChangePreset(ZegoVoiceChangerPreset.MALE_MAGNETIC.value()));
        binding.voiceFemaleFresh.setOnClickListener(v -> applyVoiceChangePreset(ZegoVoiceChangerPreset.FEMALE_FRESH.value()));
        binding.voiceMenToWomen.setOnClickListener(v -> applyVoiceChangePreset(ZegoVoiceChangerPreset.MEN_TO_WOMEN.value()));
        binding.voiceWomenToMen.setOnClickListener(v -> applyVoiceChangePreset(ZegoVoiceChangerPreset.WOMEN_TO_MEN.value()));
        binding.voiceAndroid.setOnClickListener(v -> applyVoiceChangePreset(ZegoVoiceChangerPreset.ANDROID.value()));
        updateVoiceChangeSelection();

        // All seven reverb bars share one listener, which saves every parameter together when any
        // drag ends.
        binding.stereoWidthSeekBar.setOnSeekBarChangeListener(reverbSeekListener);
        binding.dryGainSeekBar.setOnSeekBarChangeListener(reverbSeekListener);
        binding.wetGainSeekBar.setOnSeekBarChangeListener(reverbSeekListener);
        binding.preDelaySeekBar.setOnSeekBarChangeListener(reverbSeekListener);
        binding.reverberanceSeekBar.setOnSeekBarChangeListener(reverbSeekListener);
        binding.roomSizeSeekBar.setOnSeekBarChangeListener(reverbSeekListener);
        binding.dampingSeekBar.setOnSeekBarChangeListener(reverbSeekListener);

        // Fills the advanced bars and labels from reverbBean.
        showAdvancedParams();
        binding.discreteSeekBar.setNumericTransformer(new NumericTransformer());
        binding.discreteSeekBar.setRuleCount(3);
        binding.discreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                // Locks on the anonymous listener object itself. It reports the previous and new
                // positions first, then stores the new one, which becomes the next drag's "before"
                // value.
                synchronized (this) {
                    int progress = seekBar.getProgress();
                    if (progressListener != null) {
                        progressListener.onResult(lastProgress, progress);
                    }
                    lastProgress = progress;
                    Logger.i("KRoomAudioReverbSettingFragment", "onStopTrackingTouch:" + progress);
                }
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
            }
        });
        RecyclerHelper.disableScroll(binding.effectList);
        EffectAdapter adapter = new EffectAdapter();
        adapter.setData(EffectRepository.INSTANCE.getEffects());
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Effects play only while the microphone is unmuted; taps while muted do nothing.
                // The tapped item is cast to VoiceSettingItem from the adapter's data at that
                // position.
                if (!ZegoHelper.getInstance().isMicrophoneMuted()) {
                    VoiceSettingItem item = (VoiceSettingItem) adapter.getData().get(position);
                    ZegoHelper.getInstance().playAudioEffect(item.id, item.playPath);
                }
            }
        });
        binding.effectList.setAdapter(adapter);
        binding.headphoneMonitorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the choice before applying it to the engine, so syncHeadphoneMonitor
                // restores it the next time show runs.
                ZegoUtil.setHeadphoneMonitor(isChecked);
                ZegoHelper.getInstance().setHeadPhoneMonitor(isChecked);
            }
        });
    }

    /**
     * A repeat of the stored preset is ignored. Otherwise the preset is stored, the highlighting
     * is updated and the preset is applied. Any value other than -1000 is mapped to an engine
     * preset by its number.
     */
    private void applyReverbPreset(int preset) {
        int oldValue = ZegoUtil.getReverbPreset();
        if(preset == oldValue){
            return;
        }
        ZegoUtil.setReverbPreset(preset);
        updateReverbSelection();
        // -1000 selects the custom reverb built from the advanced parameters
        if (preset == -1000) {
            // The engine preset is cleared to NONE before the saved advanced parameters are
            // applied.
            ZegoHelper.getInstance().setReverbPreset(ZegoReverbPreset.NONE);
            ZegoHelper.getInstance().setReverbAdvancedParam(ZegoUtil.getReverbAdvancedParam());
        } else {
            ZegoHelper.getInstance().setReverbPreset(ZegoReverbPreset.getZegoReverbPreset(preset));
        }
    }

    /**
     * Follows the same flow as applyReverbPreset but has no custom case: a repeat is ignored;
     * otherwise the preset is stored, highlighted and mapped to an engine voice-changer preset.
     */
    private void applyVoiceChangePreset(int preset) {
        int oldValue = ZegoUtil.getVoiceChangePreset();
        if(preset == oldValue){
            return;
        }
        ZegoUtil.setVoiceChangePreset(preset);
        updateVoiceChangeSelection();
        ZegoHelper.getInstance().setVoiceChangePreset(ZegoVoiceChangerPreset.getZegoVoiceChangerPreset(preset));
    }

    /**
     * Each parameter's raw value goes into its label, and ZegoUtil converts it to a percentage for
     * its bar; saveAdvancedParams converts the other way.
     */
    private void showAdvancedParams() {
        int value = reverbBean.stereoWidth;
        binding.stereoWidthValue.setText(String.valueOf(value));
        binding.stereoWidthSeekBar.setProgress(ZegoUtil.getStereoWidthPercent(value));
        value = reverbBean.dryGain;
        binding.dryGainValue.setText(String.valueOf(value));
        binding.dryGainSeekBar.setProgress(ZegoUtil.getDryGainPercent(value));
        value = reverbBean.wetGain;
        binding.wetGainValue.setText(String.valueOf(value));
        binding.wetGainSeekBar.setProgress(ZegoUtil.getWetGainPercent(value));
        value = reverbBean.preDelay;
        binding.preDelayValue.setText(String.valueOf(value));
        binding.preDelaySeekBar.setProgress(ZegoUtil.getPreDelayPercent(value));
        value = reverbBean.reverberance;
        binding.reverberanceValue.setText(String.valueOf(value));
        binding.reverberanceSeekBar.setProgress(ZegoUtil.getReverberancePercent(value));
        value = reverbBean.roomSize;
        binding.roomSizeValue.setText(String.valueOf(value));
        binding.roomSizeSeekBar.setProgress(ZegoUtil.getRoomSizePercent(value));
        value = reverbBean.damping;
        binding.dampingValue.setText(String.valueOf(value));
        binding.dampingSeekBar.setProgress(ZegoUtil.getDampingPercent(value));
    }

    /**
     * Selects only the button whose preset equals the stored one. The advanced panel is shown only
     * when -1000 is stored.
     */
    private void updateReverbSelection(){
        int preset = ZegoUtil.getReverbPreset();
        binding.reverbNone.setSelected(preset == ZegoReverbPreset.NONE.value());
        binding.reverbAdvanced.setSelected(preset == -1000);
        binding.reverbKtv.setSelected(preset == ZegoReverbPreset.KTV.value());
        binding.reverbPopular.setSelected(preset == ZegoReverbPreset.POPULAR.value());
        binding.reverbRock.setSelected(preset == ZegoReverbPreset.ROCK.value());
        binding.reverbRecordingStudio.setSelected(preset == ZegoReverbPreset.RECORDING_STUDIO.value());
        binding.reverbVocalConcert.setSelected(preset == ZegoReverbPreset.VOCAL_CONCERT.value());
        int visibility = preset == -1000 ? View.VISIBLE : View.GONE;
        binding.advancedReverbPanel.setVisibility(visibility);
    }

    /**
     * Selects only the voice button whose preset equals the stored one.
     */
    private void updateVoiceChangeSelection(){
        int preset = ZegoUtil.getVoiceChangePreset();
        binding.voiceNone.setSelected(preset == ZegoVoiceChangerPreset.NONE.value());
        binding.voiceEthereal.setSelected(preset == ZegoVoiceChangerPreset.ETHEREAL.value());
        binding.voiceMaleMagnetic.setSelected(preset == ZegoVoiceChangerPreset.MALE_MAGNETIC.value());
        binding.voiceFemaleFresh.setSelected(preset == ZegoVoiceChangerPreset.FEMALE_FRESH.value());
        binding.voiceMenToWomen.setSelected(preset == ZegoVoiceChangerPreset.MEN_TO_WOMEN.value());
        binding.voiceWomenToMen.setSelected(preset == ZegoVoiceChangerPreset.WOMEN_TO_MEN.value());
        binding.voiceAndroid.setSelected(preset == ZegoVoiceChangerPreset.ANDROID.value());
    }

    private SeekBar.OnSeekBarChangeListener reverbSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Saves only when a drag ends, not on every progress tick. It then posts event 2004
        // carrying the current pitch offset from AppConfig.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            saveAdvancedParams();
            int value = AppConfig.getInstance().getPitchOffset();
            EventBus.getDefault().post(new MessageEvent(2004, Integer.valueOf(value)));
        }
    };

    /**
     * Converts each bar's percentage back into a parameter value and writes it to the label and to
     * reverbBean. It then stores the whole bean and sends the converted parameters to the engine.
     */
    public void saveAdvancedParams() {
        int value = ZegoUtil.getStereoWidthByPercent(binding.stereoWidthSeekBar.getProgress());
        binding.stereoWidthValue.setText(String.valueOf(value));
        reverbBean.stereoWidth = value;
        value = ZegoUtil.getDryGainByPercent(binding.dryGainSeekBar.getProgress());
        binding.dryGainValue.setText(String.valueOf(value));
        reverbBean.dryGain = value;
        value = ZegoUtil.getWetGainByPercent(binding.wetGainSeekBar.getProgress());
        binding.wetGainValue.setText(String.valueOf(value));
        reverbBean.wetGain = value;
        value = ZegoUtil.getPreDelayByPercent(binding.preDelaySeekBar.getProgress());
        binding.preDelayValue.setText(String.valueOf(value));
        reverbBean.preDelay = value;
        value = ZegoUtil.getReverberanceByPercent(binding.reverberanceSeekBar.getProgress());
        binding.reverberanceValue.setText(String.valueOf(value));
        reverbBean.reverberance = value;
        value = ZegoUtil.getRoomSizeByPercent(binding.roomSizeSeekBar.getProgress());
        binding.roomSizeValue.setText(String.valueOf(value));
        reverbBean.roomSize = value;
        value = ZegoUtil.getDampingByPercent(binding.dampingSeekBar.getProgress());
        binding.dampingValue.setText(String.valueOf(value));
        reverbBean.damping = value;
        ZegoUtil.setZegoReverbAdvanced(reverbBean);
        ZegoHelper.getInstance().setReverbAdvancedParam(ZegoUtil.convertReverbAdvancedParam(reverbBean));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ReverbSettingBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before bindListeners, which reads reverbBean through showAdvancedParams.
        reverbBean = ZegoUtil.getZegoReverbAdvanced();
        bindListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Moves the discrete bar from code. It does not itself update lastProgress or call
     * progressListener; that happens only when a drag ends.
     */
    public void setDiscreteProgress(int progress) {
        binding.discreteSeekBar.setProgress(progress);
    }

    /**
     * The host activity must be a SongEditActivity, or the cast throws ClassCastException. The
     * method toggles the activity's panel and sets the arrow to point the way the next tap will
     * move it.
     */
    public void toggleEditPanel() {
        SongEditActivity activity = (SongEditActivity) getActivity();
        if (activity.isPanelExpanded()) {
            activity.checkUserState();
            binding.toggleArrow.setImageResource(R.drawable.arrow_move_up);
        } else {
            activity.expandPanel();
            binding.toggleArrow.setImageResource(R.drawable.arrow_move_down);
        }
    }
}
