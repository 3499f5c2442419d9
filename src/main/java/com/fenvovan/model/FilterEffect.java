/*
 * Holds a fixed catalogue of image filters. Each entry pairs a drawable, a string resource for its
 * label and a shader config string from FilterShaderTable. The static list is filled once when the
 * class loads. The three getters hand back the constructor values, while getDermabrasionConfig
 * builds a separate config string from an integer strength.
 */
package com.fenvovan.model;

import com.fenvovan.R;

import com.fenvovan.util.FilterShaderTable;

import java.util.ArrayList;
import java.util.List;

public class FilterEffect {

    /**
     * Public and mutable, so one list is shared by the whole process, and anything added to it
     * later is seen everywhere.
     */
    public static final List<FilterEffect> effects = new ArrayList<>();

    static {
        // Table indices are scattered, so a position in effects is not a shader index; only the
        // first two entries line up (0 to 0, 1 to 1).
        effects.add(new FilterEffect(R.drawable.filter, R.string.m_effect_config_orgin, FilterShaderTable.shaders[0]));
        effects.add(new FilterEffect(R.drawable.filter, R.string.mv_effect_config_beauty_white, FilterShaderTable.shaders[1]));
        effects.add(new FilterEffect(R.drawable.filter, R.string.mv_effect_config_beauty_eyes, FilterShaderTable.shaders[22]));
        effects.add(new FilterEffect(R.drawable.filter, R.string.mv_effect_config_fresh, FilterShaderTable.shaders[83]));
        effects.add(new FilterEffect(R.drawable.filter, R.string.mv_effect_config_ancient, FilterShaderTable.shaders[53]));
        effects.add(new FilterEffect(R.drawable.filter, R.string.mv_effect_config_redround, FilterShaderTable.shaders[15]));
        effects.add(new FilterEffect(R.drawable.filter, R.string.mv_effect_config_red, FilterShaderTable.shaders[55]));
        effects.add(new FilterEffect(R.drawable.filter, R.string.mv_effect_config_yellow, FilterShaderTable.shaders[57]));
        effects.add(new FilterEffect(R.drawable.filter, R.string.mv_effect_config_blue, FilterShaderTable.shaders[33]));
        effects.add(new FilterEffect(R.drawable.filter, R.string.mv_effect_config_cyan, FilterShaderTable.shaders[29]));
        effects.add(new FilterEffect(R.drawable.filter, R.string.mv_effect_config_purple, FilterShaderTable.shaders[45]));
        effects.add(new FilterEffect(R.drawable.filter, R.string.mv_effect_config_black_white, FilterShaderTable.shaders[67]));
    }

    private int icon;
    private int nameRes;
    private String shader;

    public FilterEffect(final int icon, final int nameRes, final String shader) {
        this.icon = icon;
        this.nameRes = nameRes;
        this.shader = shader;
    }

    public String getConfig() {
        return shader;
    }

    public int getImageResId() {
        return icon;
    }

    public int getLabel() {
        return nameRes;
    }

    public static String getDermabrasionConfig(int v) {
        // Puts the strength between fixed text. For example, v = 10 gives "@beautify bilateral 10
        // 3.5 2 ", trailing space included.
        return new StringBuffer("@beautify bilateral ").append(v).append(" 3.5 2 ").toString();
    }
}
