package com.fenvovan.ktv;

import com.bean.VoiceSettingItem;
import com.fenvovan.AppApplication;
import com.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The sound effects a singer or presenter can play into the room: the bundled ktv/sounds/sound_N.mp3
 * assets, the same ones the room's sound picker sends by number. The voice engine plays files by
 * path, so each asset is copied once into app storage.
 */
public class EffectRepository {

    public static final EffectRepository INSTANCE = new EffectRepository();

    private static final int EFFECT_COUNT = 6;

    private List<VoiceSettingItem> effects;

    private EffectRepository() {
    }

    /**
     * Effect ids run from 1, like the sound ids sent in the room. No text resource is set, so the
     * effects are shown by number.
     */
    public synchronized List<VoiceSettingItem> getEffects() {
        if (effects == null) {
            effects = new ArrayList<>();
            File dir = new File(AppApplication.getInstance().getFilesDir(), "ktv_sounds");
            dir.mkdirs();
            for (int id = 1; id <= EFFECT_COUNT; id++) {
                String name = "sound_" + id + ".mp3";
                File file = new File(dir, name);
                if (!file.exists()) {
                    FileUtils.copyAssetToFile("ktv/sounds/" + name, file.getAbsolutePath());
                }
                effects.add(new VoiceSettingItem(id, 0, file.getAbsolutePath()));
            }
        }
        return effects;
    }
}
