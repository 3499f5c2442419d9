package com.renreno.karaoke.utils;

import com.renreno.karaoke.gpuimage210.BilateralFilter;
import com.renreno.karaoke.gpuimage210.FilterBase;

import com.fenvovan.model.FilterEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera filters offered for MV recording, by index: the FilterEffect presets in their order.
 * Entry 0 is the original picture with skin smoothing.
 */
public class FilterRegistry {
    public static final List<VideoEffect> items = new ArrayList<>();

    static {
        for (int i = 0; i < FilterEffect.effects.size(); i++) {
            FilterEffect effect = FilterEffect.effects.get(i);
            if (i == 0) {
                items.add(new VideoEffect(effect.getImageResId(), effect.getLabel()) {
                    @Override
                    public FilterBase create() {
                        return new BilateralFilter();
                    }
                });
            } else {
                items.add(new VideoEffect(effect.getImageResId(), effect.getLabel()));
            }
        }
    }
}
