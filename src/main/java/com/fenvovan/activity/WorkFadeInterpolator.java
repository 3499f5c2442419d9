/*
 * Accelerate-decelerate interpolator that also fades the work screen's title and barrage switch
 * out as the animation runs, unless the title is collapsed.
 */
package com.fenvovan.activity;

import android.view.animation.AccelerateDecelerateInterpolator;

class WorkFadeInterpolator extends AccelerateDecelerateInterpolator {
    final WorkActivity workActivity;

    WorkFadeInterpolator(WorkActivity activity) {
        this.workActivity = activity;
    }

    @Override
    public float getInterpolation(float input) {
        if (!this.workActivity.isTitleCollapsed) {
            float remaining = 1.0F - input;
            // E.g. input 0.25 gives 191, so alpha about 0.75; the clamp only matters for negative
            // input.
            int alpha = (int) (255.0F * remaining);
            alpha = alpha > 255 ? 255 : alpha;
            this.workActivity.titleLayout.setAlpha(alpha / 255.0F);
            this.workActivity.barrageSwitch.setAlpha(remaining);
        }

        return super.getInterpolation(input);
    }
}
