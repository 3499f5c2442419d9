/*
 * Shows the gift message box while a big gift animation plays. The box becomes visible when the
 * animation starts and is hidden when it ends or is cancelled. In both of those cases
 * bigAnimShowing is also cleared and showBigGiftAnimation is called again, which chains one
 * animation into the next.
 */
package com.fenvovan.ktv.fragments;

import android.animation.Animator;
import android.view.View;

import com.utils.AppLog;
import com.utils.SimpleAnimatorListener;

class KtvLiveAnimatorListener extends SimpleAnimatorListener {

    final KtvLiveFragment fragment;

    KtvLiveAnimatorListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A cancelled animation goes down the same path as one that ended, so the box is still hidden
     * and the chain goes on.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        AppLog.debug(KtvLiveFragment.TAG, "onAnimationCancel");
        fragment.bigAnimShowing = false;
        fragment.giftMsgBox.setVisibility(View.GONE);
        fragment.showBigGiftAnimation();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppLog.debug(KtvLiveFragment.TAG, "onAnimationEnd");
        fragment.bigAnimShowing = false;
        fragment.giftMsgBox.setVisibility(View.GONE);
        fragment.showBigGiftAnimation();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        AppLog.debug(KtvLiveFragment.TAG, "onAnimationStart");
        fragment.giftMsgBox.setVisibility(View.VISIBLE);
    }

}
