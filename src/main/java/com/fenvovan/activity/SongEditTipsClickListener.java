/*
 * Closes the score tips panel with a 300 ms animation. The centre tips view shrinks to nothing
 * while moving its centre onto the centre of the show-tips button. At the same time the whole
 * layout fades to 0.2 alpha. A SongEditAnimatorListener on the shrink animator restores both views
 * when it ends.
 */
package com.fenvovan.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.fenvovan.R;

class SongEditTipsClickListener implements View.OnClickListener {
    final SongEditActivity activity;

    SongEditTipsClickListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator a1, a2;
        View tips = activity.scoreTipsLayout.findViewById(R.id.ll_score_tips_center);

        // cx and cy are the layout's centre; tx and ty are the button's centre from its left, top
        // and measured size. Example: layout width 1000 and button left 800 with width 100 give tx
        // 850 and cx 500, so translationX ends at 350.
        float cx = activity.scoreTipsLayout.getMeasuredWidth() / 2.0f;
        float cy = activity.scoreTipsLayout.getMeasuredHeight() / 2.0f;
        float tx = activity.showScoreTipsButton.getLeft()
                + activity.showScoreTipsButton.getMeasuredWidth() / 2.0F;
        float ty = activity.showScoreTipsButton.getTop()
                + activity.showScoreTipsButton.getMeasuredHeight() / 2.0F;

        // shrink the tips towards the centre of the button
        a1 = ObjectAnimator.ofPropertyValuesHolder(tips, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("scaleX", new float[]{1F, 0F}),
                PropertyValuesHolder.ofFloat("scaleY", new float[]{1F, 0F}),
                PropertyValuesHolder.ofFloat("translationX", new float[]{tx - cx}),
                PropertyValuesHolder.ofFloat("translationY", new float[]{ty - cy})}
        );

        // The fade runs together with the shrink and for the same length, so both finish at once.
        a2 = ObjectAnimator.ofFloat(activity.scoreTipsLayout, "alpha", new float[]{1.0F, 0.2F});
        a1.addListener(new SongEditAnimatorListener(this,tips));
        a1.setDuration(300);
        a2.setDuration(300);
        animatorSet.playTogether(a1,a2);
        animatorSet.start();
    }

}
