package com.renreno.karaoke.utils;

import com.renreno.karaoke.gpuimage210.FilterBase;

/**
 * One entry of FilterRegistry: a preview image, a label, and the filter it makes.
 */
public class VideoEffect {
    private final int imageResId;
    private final int label;

    public VideoEffect(int imageResId, int label) {
        this.imageResId = imageResId;
        this.label = label;
    }

    public int getImageResId() {
        return imageResId;
    }

    /**
     * A string resource id, or a small number shown as it is.
     */
    public int getLabel() {
        return label;
    }

    /**
     * A new filter on every call.
     */
    public FilterBase create() {
        return new FilterBase();
    }
}
