package com.renreno.karaoke.gpuimage210;

import com.fenvovan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera filters offered for MV recording, by index. Entry 0 is the original picture with skin
 * smoothing.
 */
public class FilterRegistry {
    public static final List<VideoEffect> items = new ArrayList<>();

    static {
        items.add(new VideoEffect(R.drawable.filter, R.string.m_effect_config_orgin) {
            @Override
            public FilterBase create() {
                return new BilateralFilter();
            }
        });
        int[] labels = {R.string.mv_effect_config_beauty_white, R.string.mv_effect_config_beauty_eyes,
                R.string.mv_effect_config_fresh, R.string.mv_effect_config_ancient,
                R.string.mv_effect_config_redround, R.string.mv_effect_config_red,
                R.string.mv_effect_config_yellow, R.string.mv_effect_config_blue,
                R.string.mv_effect_config_cyan, R.string.mv_effect_config_purple,
                R.string.mv_effect_config_black_white};
        for (int label : labels) {
            items.add(new VideoEffect(R.drawable.filter, label));
        }
    }
}
