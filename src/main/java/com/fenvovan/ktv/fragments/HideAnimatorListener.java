/*
 * Animator callback that makes the system chat layout invisible once its animation ends. INVISIBLE
 * keeps the layout's space reserved.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

import com.fenvovan.util.EmptyAnimatorListener;

class HideAnimatorListener extends EmptyAnimatorListener {
    final KtvLiveFragment outerFragment;

    HideAnimatorListener(KtvLiveFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onAnimationEnd(View view) {
        outerFragment.sysChatLayout.setVisibility(View.INVISIBLE);
    }
}
