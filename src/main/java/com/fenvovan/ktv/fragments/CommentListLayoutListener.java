/*
 * Caps the comment list's height once, after its first layout pass, by clamping the measured
 * height to the max-height dimension and fixing it with zero weight so the linear layout stops
 * stretching the list.
 */
package com.fenvovan.ktv.fragments;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.fenvovan.R;

class CommentListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KtvLiveFragment fragment;

    CommentListLayoutListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first means later layout passes, including the one the setLayoutParams
        // call below causes, do not run this again.
        fragment.commentList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int height = fragment.commentList.getMeasuredHeight();
        float v = fragment.getResources().getDimension(R.dimen.ktv_comment_list_max_height);
        if (height > v) {
            height = (int) v;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.commentList.getLayoutParams();
        lp.height = height;
        lp.weight = 0;
        fragment.commentList.setLayoutParams(lp);
    }
}
