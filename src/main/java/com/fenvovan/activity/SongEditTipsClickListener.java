package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.R;

class SongEditTipsClickListener implements View.OnClickListener {
    final SongEditActivity activity;

    SongEditTipsClickListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        b.e.a.d animatorSet = new b.e.a.d();

        b.e.a.j a1, a2;
        View tips = activity.scoreTipsLayout.findViewById(R.id.ll_score_tips_center);

        // Layout centre versus button centre. Example: a layout 1080 wide (cx 540) and a button
        // centred at x 980 give translationX 440, moving the tips' centre onto the button.
        float cx = activity.scoreTipsLayout.getMeasuredWidth() / 2.0f;
        float cy = activity.scoreTipsLayout.getMeasuredHeight() / 2.0f;
        float tx = activity.showScoreTipsButton.getLeft()
                + activity.showScoreTipsButton.getMeasuredWidth() / 2.0F;
        float ty = activity.showScoreTipsButton.getTop()
                + activity.showScoreTipsButton.getMeasuredHeight() / 2.0F;

        // shrink the tips towards the centre of the button
        a1 = b.e.a.j.a(tips, new b.e.a.A[]{b.e.a.A.a("scaleX", new float[]{1F, 0F}),
                b.e.a.A.a("scaleY", new float[]{1F, 0F}),
                b.e.a.A.a("translationX", new float[]{tx - cx}),
                b.e.a.A.a("translationY", new float[]{ty - cy})}
        );

        // The layout fades from alpha 1 to 0.2 while the tips shrink. The listener on a1 hides and
        // resets both views afterwards.
        a2 = b.e.a.j.a(activity.scoreTipsLayout, "alpha", new float[]{1.0F, 0.2F});
        a1.a(new SongEditAnimatorListener(this,tips));
        a1.a_5(300);
        a2.a_5(300);
        animatorSet.a(a1,a2);
        animatorSet.c();
    }

}
