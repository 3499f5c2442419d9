/*
 * Equalizer preset: a name, an integer type and a list of Float band values, with copy giving an
 * independent band list.
 */
package com.renreno.karaoke.audios.effects;

import java.util.ArrayList;
import java.util.List;

public class KwsEqualizer {
    private String name;
    private List<Float> param;
    private int type;

    public KwsEqualizer() {
    }

    /**
     * A new ArrayList keeps band edits on the copy away from the original; Float values are
     * immutable, so copying the references is enough.
     */
    public KwsEqualizer copy() {
        KwsEqualizer copyEqualizer = new KwsEqualizer();
        copyEqualizer.type = type;
        copyEqualizer.name = name;
        copyEqualizer.param = new ArrayList<>();
        // A null param makes addAll throw NullPointerException.
        copyEqualizer.param.addAll(param);
        return copyEqualizer;
    }

    public String getName() {
        return name;
    }

    public List<Float> getParam() {
        return param;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the caller's list as is.
     */
    public void setParam(List<Float> param) {
        this.param = param;
    }

    public void setType(int type) {
        this.type = type;
    }
}
