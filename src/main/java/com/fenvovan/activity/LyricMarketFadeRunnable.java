package com.fenvovan.activity;

class LyricMarketFadeRunnable implements Runnable {
    final LyricMarketActivity activity;

    LyricMarketFadeRunnable(LyricMarketActivity activity) {
        this.activity = activity;
    }

    /**
     * Fades both cut lines from alpha 1 to 0 over 500 ms together. The animator is kept in
     * cutAnimator.
     */
    @Override
    public void run() {
        b.e.a.d animator = new b.e.a.d();
        b.e.a.j anim1 = b.e.a.j.a(activity.cutLine1, "alpha", new float[]{1.0F, 0.0F});
        ((b.e.a.a_2) anim1).a(500L);
        b.e.a.j anim2 = b.e.a.j.a(activity.cutLine2, "alpha", new float[]{1.0F, 0.0F});
        ((b.e.a.a_2) anim2).a(500L);
        animator.a(anim1, anim2);
        animator.c();
        activity.cutAnimator = animator;
    }
}
