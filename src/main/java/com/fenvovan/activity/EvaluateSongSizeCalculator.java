/*
 * Blur transformation for the evaluate screen whose blur ratio grows with the image size.
 */
package com.fenvovan.activity;

import android.content.Context;

import com.fenvovan.util.DynamicRatioBlurTransformation;

class EvaluateSongSizeCalculator extends DynamicRatioBlurTransformation {
    final EvaluateSongActivity activity;

    EvaluateSongSizeCalculator(EvaluateSongActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected int computeRatio(int width, int height) {
        // The ratio is 8% of the smaller side, truncated, with a floor of 10: 200x500 gives 16,
        // while 100x80 gives 6, which is raised to 10.
        int ratio = (int)((width > height ? height : width) * 0.08f);
        return ratio < 10 ? 10 : ratio;
    }
}
