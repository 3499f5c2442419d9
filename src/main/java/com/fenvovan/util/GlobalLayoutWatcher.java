/*
 * Forwards each global layout pass of the popup's content view to
 * KeyboardAwarePopup.onLayoutChanged, while that view is non-null.
 */
package com.fenvovan.util;

import android.view.ViewTreeObserver;

class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    final KeyboardAwarePopup popup;

    GlobalLayoutWatcher(KeyboardAwarePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onGlobalLayout() {
        if(popup.contentView != null) {
            popup.onLayoutChanged();
        }
    }
}
