/*
 * Settings screen whose checkboxes mirror values in AppSettings. Two toggles cover original music
 * and high stereo, and a denoise switch writes through its own change listener. Three groups act
 * like radio buttons: record mode, KTV record mode and KTV play mode. In each group the row click
 * writes the chosen mode to settings, and selectExclusive checks one box and clears its siblings.
 * initContent must assign settings before initViews, since initViews reads current modes through
 * that field.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obtalin.audio.PlayMode;
import com.obtalin.audio.RecordMode;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.util.Navigator;

public class OtherSetting extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox recordMode1CheckBox;
    private CheckBox recordMode2CheckBox;
    private CheckBox recordMode3CheckBox;
    private CheckBox ktvRecordMode1CheckBox;
    private CheckBox ktvRecordMode2CheckBox;
    private CheckBox ktvRecordMode3CheckBox;
    private CheckBox ktvPlayMode1CheckBox;
    CheckBox originalMusicCheckBox;
    CheckBox highStereoCheckBox;
    private CheckBox ktvPlayMode2CheckBox;
    /**
     * Set in initContent before initViews; every mode method below dereferences it.
     */
    private AppSettings settings;

    private void initViews() {
        this.originalMusicCheckBox = findCheckBox(R.id.cb_disabled_original_music);
        this.highStereoCheckBox = findCheckBox(R.id.cb_disabled_high_stereo);
        this.highStereoCheckBox.setChecked(AppSettings.getInstance().isDisabledHighStereo());
        this.originalMusicCheckBox.setChecked(AppSettings.getInstance().isDisabledMusicOriginal());
        findTextView(R.id.action_title).setText(R.string.other_setting);
        findViewById(R.id.setting_experience).setOnClickListener(this);
        // Clicks on the surrounding rows, not the checkboxes, flip these toggles in onClick.
        findViewById(R.id.ll_disabled_original_music).setOnClickListener(this);
        findViewById(R.id.ll_disabled_high_stereo).setOnClickListener(this);

        findViewById(R.id.setting_record_mode1).setOnClickListener(this);
        findViewById(R.id.setting_record_mode2).setOnClickListener(this);
        findViewById(R.id.setting_record_mode3).setOnClickListener(this);

        findViewById(R.id.setting_ktv_play_mode1).setOnClickListener(this);
        findViewById(R.id.setting_ktv_play_mode2).setOnClickListener(this);
        findViewById(R.id.setting_ktv_record_mode1).setOnClickListener(this);
        findViewById(R.id.setting_ktv_record_mode2).setOnClickListener(this);
        findViewById(R.id.setting_ktv_record_mode3).setOnClickListener(this);

        recordMode1CheckBox = findCheckBox(R.id.setting_record_mode1_cb);
        recordMode2CheckBox = findCheckBox(R.id.setting_record_mode2_cb);
        recordMode3CheckBox = findCheckBox(R.id.setting_record_mode3_cb);
        ktvRecordMode1CheckBox = findCheckBox(R.id.setting_ktv_record_mode1_cb);
        ktvRecordMode2CheckBox = findCheckBox(R.id.setting_ktv_record_mode2_cb);
        ktvRecordMode3CheckBox = findCheckBox(R.id.setting_ktv_record_mode3_cb);
        ktvPlayMode1CheckBox = findCheckBox(R.id.setting_ktv_play_mode1_cb);
        ktvPlayMode2CheckBox = findCheckBox(R.id.setting_ktv_play_mode2_cb);

        // The saved value is applied before the listener is attached, so restoring it does not
        // trigger a write.
        CheckBox cb = findCheckBox(R.id.cb_denoise);
        cb.setChecked(AppSettings.getInstance().isEnableDenoise());
        cb.setOnCheckedChangeListener(this);

        // Only the record-mode call is view-only. The KTV record and play calls also write their
        // current value back to settings, which leaves it unchanged.
        this.updateRecordModeViews(settings.getRecordMode());
        this.saveKtvRecordMode(settings.getKtvRecordMode());
        this.setKtvPlayMode(settings.getKtvPlayMode());
    }

    /**
     * NORMAL selects the first box, THREAD_LESS the second, and any other mode falls through to
     * the third.
     */
    private void updateRecordModeViews(RecordMode mode) {
        if(mode.equals(RecordMode.NORMAL)) {
            selectExclusive(recordMode1CheckBox, recordMode2CheckBox, recordMode3CheckBox);
        } else if(mode.equals(RecordMode.THREAD_LESS)) {
            selectExclusive(recordMode2CheckBox, recordMode1CheckBox, recordMode3CheckBox);
        } else {
            selectExclusive(recordMode3CheckBox, recordMode1CheckBox, recordMode2CheckBox);
        }
    }

    /**
     * Updates the checkboxes first, then persists the mode; KTV modes use saveKtvRecordMode and
     * setKtvPlayMode instead.
     */
    private void setRecordMode(RecordMode mode) {
        updateRecordModeViews(mode);
        settings.setRecordMode(mode);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_other_setting);
        settings = AppSettings.getInstance();
        // Must follow the settings assignment above, since initViews reads modes from that field.
        this.initViews();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the denoise checkbox has this listener, so other ids are ignored.
        if(buttonView.getId() == R.id.cb_denoise) {
            AppSettings.getInstance().setEnableDenoise(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.setting_experience:
            Navigator.openLevelWebView();
            break;
        case R.id.ll_disabled_original_music:
            // The new checked state is what gets stored: a checked box becomes unchecked and false
            // is saved.
            this.originalMusicCheckBox.setChecked(!this.originalMusicCheckBox.isChecked());
            AppSettings.getInstance().setDisabledMusicOriginal(this.originalMusicCheckBox.isChecked());
            break;
        case R.id.ll_disabled_high_stereo:
            this.highStereoCheckBox.setChecked(!this.highStereoCheckBox.isChecked());
            AppSettings.getInstance().setDisabledHighStereo(this.highStereoCheckBox.isChecked());
            break;
        case R.id.setting_record_mode1:
            setRecordMode(RecordMode.NORMAL);
            break;
        case R.id.setting_record_mode2:
            setRecordMode(RecordMode.THREAD_LESS);
            break;
        case R.id.setting_record_mode3:
            // OTHER1 lands on the third box because updateRecordModeViews sends every non-NORMAL,
            // non-THREAD_LESS mode there.
            setRecordMode(RecordMode.OTHER1);
            break;
        case R.id.setting_ktv_record_mode1:
            this.saveKtvRecordMode(RecordMode.NORMAL);
            break;
        case R.id.setting_ktv_record_mode2:
            this.saveKtvRecordMode(RecordMode.THREAD_LESS);
            break;
        case R.id.setting_ktv_record_mode3:
            this.saveKtvRecordMode(RecordMode.OTHER1);
            break;
        case R.id.setting_ktv_play_mode1:
            this.setKtvPlayMode(PlayMode.NDK_MODE);
            break;
        case R.id.setting_ktv_play_mode2:
            this.setKtvPlayMode(PlayMode.SYS_MODE);
            break;
        default:
            break;
        }
    }

    /**
     * Persists first, then selects one box: NORMAL gives the first, THREAD_LESS the second,
     * anything else the third.
     */
    private void saveKtvRecordMode(RecordMode mode) {
        settings.setKtvRecordMode(mode);
        if(mode.equals(RecordMode.NORMAL)) {
            selectExclusive(ktvRecordMode1CheckBox, ktvRecordMode2CheckBox, ktvRecordMode3CheckBox);
        } else if(mode.equals(RecordMode.THREAD_LESS)) {
            selectExclusive(ktvRecordMode2CheckBox, ktvRecordMode1CheckBox, ktvRecordMode3CheckBox);
        } else {
            selectExclusive(ktvRecordMode3CheckBox, ktvRecordMode1CheckBox, ktvRecordMode2CheckBox);
        }
    }

    /**
     * Makes a set of checkboxes behave like a radio group: the chosen box is checked and each of
     * the others is cleared.
     */
    private void selectExclusive(CheckBox select, CheckBox... others) {
        select.setChecked(true);
        for(CheckBox cb : others) {
            cb.setChecked(false);
        }
    }

    /**
     * NDK_MODE checks the first box; any other play mode checks the second.
     */
    private void setKtvPlayMode(PlayMode mode) {
        settings.setKtvPlayMode(mode);
        if(mode.equals(PlayMode.NDK_MODE)) {
            selectExclusive(ktvPlayMode1CheckBox, ktvPlayMode2CheckBox);
        } else {
            selectExclusive(ktvPlayMode2CheckBox, ktvPlayMode1CheckBox);
        }
    }
}
