/*
 * Supplies the blur ratio for the recommendation screen's blurred image, based on the bitmap size.
 */
package com.fenvovan.activity;

import android.content.Context;

import com.fenvovan.util.DynamicRatioBlurTransformation;

class SongRecommendSizeCalculator extends DynamicRatioBlurTransformation {
    final SongRecommendActivity activity;

    SongRecommendSizeCalculator(SongRecommendActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected int computeRatio(int bitmapWidth, int bitmapHeight) {
        // The ratio is 8% of the shorter side, with a minimum of 10. For example, 1080x720 gives
        // 57 and 100x100 gives 10.
        int w = bitmapWidth > bitmapHeight ? bitmapHeight : bitmapWidth;
        w = (int) (0.08f * w);
        return w < 10 ? 10 : w;
    }
}
