/*
 * Blur transformation whose ratio is 5% of the image's shorter side, never below 10. Example:
 * 400x600 gives 20, while 120x300 gives 6, which is raised to 10.
 */
package com.fenvovan.controller;

import android.content.Context;

import com.fenvovan.util.DynamicRatioBlurTransformation;

class ThumbSizeCalculator extends DynamicRatioBlurTransformation {
    final UserInfoController owner;

    ThumbSizeCalculator(UserInfoController owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected int computeRatio(int imageWidth, int imageHeight) {
        int max = Math.min(imageWidth, imageHeight);
        int ratio = (int) (max * 0.05F);
        if (ratio < 10) {
            ratio = 10;
        }
        return ratio;
    }
}
