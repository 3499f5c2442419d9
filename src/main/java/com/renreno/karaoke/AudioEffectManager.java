/*
 * Holds the one KwsAudioEffectWrapper the settings panels share, filled with the equalizer and
 * reverb presets in the order of EQType and ReverbType. Band gains are percentages (100 is flat),
 * ten bands from 32 Hz to 16 kHz.
 */
package com.renreno.karaoke;

import com.renreno.karaoke.audios.effects.KwsAudioEffectWrapper;
import com.renreno.karaoke.audios.effects.KwsEqualizer;
import com.renreno.karaoke.audios.effects.KwsReverb;
import com.renreno.karaoke.audios.effects.KwsReverbParam;

import java.util.ArrayList;
import java.util.List;

public class AudioEffectManager {
    private static AudioEffectManager instance;

    private final KwsAudioEffectWrapper audioEffects = new KwsAudioEffectWrapper();

    /**
     * Presets get their type from their list position only after all are added, so inserting or
     * reordering an entry shifts the type of every preset after it.
     */
    private AudioEffectManager() {
        List<KwsEqualizer> equalizers = new ArrayList<>();
        // Each call passes ten band gains in order; origin and custom are both flat at 100, so
        // custom starts out sounding the same as origin.
        equalizers.add(equalizer("origin", 100, 100, 100, 100, 100, 100, 100, 100, 100, 100));
        equalizers.add(equalizer("pop", 90, 100, 110, 120, 115, 105, 100, 110, 115, 110));
        equalizers.add(equalizer("slow", 115, 110, 105, 100, 95, 95, 100, 105, 100, 95));
        equalizers.add(equalizer("strong", 130, 125, 115, 100, 90, 95, 105, 115, 125, 130));
        equalizers.add(equalizer("custom", 100, 100, 100, 100, 100, 100, 100, 100, 100, 100));
        for (int i = 0; i < equalizers.size(); i++) {
            equalizers.get(i).setType(i);
        }
        audioEffects.setEqualizer(equalizers);

        List<KwsReverb> reverbs = new ArrayList<>();
        // Origin keeps the dry signal at 1.0 with every other reverb value at 0.
        reverbs.add(reverb("origin", 0, 0, 0, 0, 1.0f, 0, 0));
        reverbs.add(reverb("concert", 60, 0.5f, 0.8f, 1.0f, 0.45f, 0.35f, 0.3f));
        reverbs.add(reverb("studio", 20, 0.15f, 0.25f, 0.5f, 0.6f, 0.15f, 0.7f));
        reverbs.add(reverb("ktv", 40, 0.3f, 0.55f, 0.8f, 0.5f, 0.25f, 0.5f));
        reverbs.add(reverb("custom", 40, 0.2f, 0.4f, 0.7f, 0.48f, 0.2f, 0.8f));
        for (int i = 0; i < reverbs.size(); i++) {
            reverbs.get(i).setType(i);
        }
        audioEffects.setReverb(reverbs);
    }

    /**
     * Synchronized so two first callers cannot build two instances; every caller then shares one
     * wrapper, so a preset changed through getAudioEffects is seen by all panels.
     */
    public static synchronized AudioEffectManager getInstance() {
        if (instance == null) {
            instance = new AudioEffectManager();
        }
        return instance;
    }

    public KwsAudioEffectWrapper getAudioEffects() {
        return audioEffects;
    }

    /**
     * The number of values is not checked, so a preset written with fewer than ten gains yields a
     * shorter param list.
     */
    private static KwsEqualizer equalizer(String name, float... bands) {
        KwsEqualizer eq = new KwsEqualizer();
        eq.setName(name);
        List<Float> param = new ArrayList<>();
        for (float band : bands) {
            param.add(band);
        }
        eq.setParam(param);
        return eq;
    }

    /**
     * The seven floats are positional in the order delay, decay, room, width, dry, wet, damp;
     * swapping two still compiles, so keep new presets in this order.
     */
    private static KwsReverb reverb(String name, float delay, float decay, float room, float width,
                                    float dry, float wet, float damp) {
        KwsReverbParam param = new KwsReverbParam();
        param.setDelay(delay);
        param.setDecay(decay);
        param.setRoom(room);
        param.setWidth(width);
        param.setDry(dry);
        param.setWet(wet);
        param.setDamp(damp);
        // noise gate and compressor, as in the custom defaults of the effect panel
        param.setThresholdN(-35);
        // These gate and compressor values are the same for every preset, so only the seven reverb
        // arguments tell the presets apart.
        param.setAttachN(270);
        param.setRateN(2.0f);
        param.setThreshold(-2.0f);
        param.setAttack(120);
        param.setRatio(1.0f);
        param.setHold(300);
        param.setMakeUp(0);
        KwsReverb reverb = new KwsReverb();
        reverb.setName(name);
        reverb.setParam(param);
        return reverb;
    }
}
