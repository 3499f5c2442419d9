package com.fenvovan.component;

import android.view.View;

/**
 * One marquee step: the shown view leaves, the next one in MarqueeLayout.views slides up from the
 * bottom, and the step repeats after spacingTime while the layout is running.
 */
class ScrollRunnable implements Runnable {
    final MarqueeLayout layout;

    ScrollRunnable(MarqueeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (!layout.running || layout.views.isEmpty()) {
            return;
        }
        View current = layout.views.removeFirst();
        layout.views.addLast(current);
        layout.removeView(current);
        View next = layout.views.getFirst();
        if (next.getParent() == null) {
            layout.addView(next);
        }
        next.setTranslationY(layout.getHeight());
        next.animate().translationY(0).setDuration(300).start();
        layout.postDelayed(this, layout.spacingTime);
    }
}
