/*
 * One-shot layout listener. Once mPlayerMenu has been measured, it removes itself and shifts the
 * menu down by its own measured height.
 */
package com.fenvovan.activity;

import android.view.ViewTreeObserver;

class WorkNewPlayerMenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WorkNewActivity activity;

    WorkNewPlayerMenuLayoutListener(WorkNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first stops later layout passes from setting the translation again.
        activity.mPlayerMenu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.mPlayerMenu.setTranslationY(activity.mPlayerMenu.getMeasuredHeight());
    }
}
