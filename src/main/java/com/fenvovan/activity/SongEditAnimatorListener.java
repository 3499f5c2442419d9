package com.fenvovan.activity;

import android.view.View;

class SongEditAnimatorListener implements b.e.a.a_2.a_3 {


    final SongEditTipsClickListener listener;
    final View view;

    SongEditAnimatorListener(SongEditTipsClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void a(b.e.a.a_2 animator) {

    }

    @Override
    public void d(b.e.a.a_2 animation) {
        // Hides the tips layout and clears animations on both views before setting their values
        // back to 1 and 0. In video mode checkShowTips runs last.
        listener.activity.scoreTipsLayout.setVisibility(View.GONE);
        view.clearAnimation();
        b.e.c.a_2.c(view, 1F);
        b.e.c.a_2.d(view, 1F);
        b.e.c.a_2.e(view, 0F);
        b.e.c.a_2.f(view, 0F);

        listener.activity.scoreTipsLayout.clearAnimation();
        b.e.c.a_2.a(listener.activity.scoreTipsLayout, 1.0F);
        if (listener.activity.isVideoMode) {
            listener.activity.checkShowTips();
        }
    }

    @Override
    public void c(b.e.a.a_2 animator) {

    }

    @Override
    public void b(b.e.a.a_2 animator) {

    }
}
