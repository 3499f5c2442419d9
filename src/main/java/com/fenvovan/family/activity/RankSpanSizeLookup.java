/*
 * Gives grid span sizes by position: positions 0 and 2 take 2 spans, position 1 takes 3, and every
 * later position takes 7.
 */
package com.fenvovan.family.activity;

import android.support.v7.widget.GridLayoutManager;

class RankSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final RankBaseFragment fragment;

    RankSpanSizeLookup(RankBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        if (position == 0 || position == 2) return 2;
        else if (position == 1) return 3;
        return 7;
    }
}
