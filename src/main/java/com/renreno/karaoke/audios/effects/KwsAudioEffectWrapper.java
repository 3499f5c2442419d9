/*
 * Holds lists of equalizer and reverb presets, each looked up by the ordinal of an EQType or
 * ReverbType constant, and keeps private copies of the custom entries for editing. The setters
 * must run before any getter or init method, because every lookup dereferences the stored lists.
 * Once a custom copy exists it is cached, so a later setEqualizer or setReverb call does not
 * refresh it.
 */
package com.renreno.karaoke.audios.effects;

import java.util.List;

public class KwsAudioEffectWrapper {

    /**
     * Constant order doubles as list index: EQCustom is ordinal 4, so the equalizer list needs at
     * least five entries; reordering constants silently remaps presets.
     */
    public enum EQType {

        EQOrigin,
        EQLiuxing,
        EQMange,
        EQHunhou,
        EQCustom;

        private EQType() {
        }
    }

    public enum ReverbType {

        ReverbOrigin,
        ReverbQingche,
        ReverbLuyinpeng,
        ReverbKTV,
        ReverbCustom;

        private ReverbType() {
        }
    }

    /**
     * Null until first custom access, then reused for the wrapper's lifetime.
     */
    private KwsEqualizer copyEqualizer;
    private KwsReverb copyReverb;
    private List<KwsEqualizer> equalizer;
    private List<KwsReverb> reverb;

    public KwsAudioEffectWrapper() {
    }

    // Lazily creates a private copy of the custom preset so edits don't touch the shared list.
    public KwsEqualizer getCustomEqualizer() {
        if (copyEqualizer == null) {
            copyEqualizer = equalizer.get(EQType.EQCustom.ordinal()).copy();
        }
        return copyEqualizer;
    }

    /**
     * The reverb copy is deep: KwsReverb.copy also duplicates its parameter object.
     */
    public KwsReverb getCustomReverb() {
        if (copyReverb == null) {
            copyReverb = reverb.get(ReverbType.ReverbCustom.ordinal()).copy();
        }
        return copyReverb;
    }

    public List<KwsEqualizer> getEqualizer() {
        return equalizer;
    }

    public List<KwsReverb> getReverb() {
        return reverb;
    }

    /**
     * Example: EQHunhou maps to index 3; a shorter list throws IndexOutOfBoundsException.
     */
    public KwsEqualizer getEqualizer(EQType type) {
        return equalizer.get(type.ordinal());
    }

    public KwsReverb getReverb(ReverbType type) {
        return reverb.get(type.ordinal());
    }

    // Resets the first ten bands of the custom equalizer to 100.
    public void initCustomEqualizer() {
        // The copied band list must hold at least ten entries, or set throws.
        if (copyEqualizer == null) {
            copyEqualizer = equalizer.get(EQType.EQCustom.ordinal()).copy();
        }
        for (int i = 0; i < 10; i++) {
            copyEqualizer.getParam().set(i, 100.0F);
        }
    }

    /**
     * Each double is narrowed to float; only these seven settings change, the other eight keep the
     * values copied from the preset.
     */
    public void initCustomReverb(double delay, double decay, double room, double width, double dry, double wet, double damp) {
        if (copyReverb == null) {
            copyReverb = reverb.get(ReverbType.ReverbCustom.ordinal()).copy();
        }
        KwsReverbParam param = copyReverb.getParam();
        param.setDelay((float) delay);
        param.setDecay((float) decay);
        param.setRoom((float) room);
        param.setWidth((float) width);
        param.setDry((float) dry);
        param.setWet((float) wet);
        param.setDamp((float) damp);
    }

    /**
     * Stores the caller's list itself, so later edits to it are seen here.
     */
    public void setEqualizer(List<KwsEqualizer> equalizers) {
        this.equalizer = equalizers;
    }

    public void setReverb(List<KwsReverb> reverbs) {
        this.reverb = reverbs;
    }
}
