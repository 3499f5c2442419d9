/*
 * Runnable that, when the given SingleTipLayout has any child, sets its needsAnimation flag and
 * removes all of its children.
 */
package com.fenvovan.component;

class ClearChildrenTask implements Runnable {
    final SingleTipLayout layout;

    ClearChildrenTask(SingleTipLayout specificTipLayout) {
        this.layout = specificTipLayout;
    }

    @Override
    public void run() {
        if (this.layout.getChildAt(0) != null) {
            this.layout.needsAnimation = true;
            this.layout.removeAllViews();
        }
    }
}
