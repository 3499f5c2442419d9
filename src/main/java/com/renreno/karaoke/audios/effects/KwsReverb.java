/*
 * Reverb preset pairing a name and integer type with a KwsReverbParam, where copy also duplicates
 * the parameters.
 */
package com.renreno.karaoke.audios.effects;

public class KwsReverb {
    private String name;
    private KwsReverbParam param;
    private int type;

    public KwsReverb() {
    }

    public KwsReverb copy() {
        KwsReverb copyReverb = new KwsReverb();
        copyReverb.type = type;
        copyReverb.name = name;
        // Delegating here keeps edits to the copy's parameters from reaching the preset; a null
        // param throws NullPointerException.
        copyReverb.param = param.copy();
        return copyReverb;
    }

    public String getName() {
        return name;
    }

    public KwsReverbParam getParam() {
        return param;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParam(KwsReverbParam param) {
        this.param = param;
    }

    public void setType(int type) {
        this.type = type;
    }
}
