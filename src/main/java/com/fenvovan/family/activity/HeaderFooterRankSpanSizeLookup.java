/*
 * Tells a grid how many of seven columns each rank-list position spans. It reads the fragment's
 * adapter on every call, so the layout follows data changes.
 */
package com.fenvovan.family.activity;

import android.support.v7.widget.GridLayoutManager;

import com.fenvovan.family.adapter.BaseRankAdapter;

class HeaderFooterRankSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final RankFragment fragment;

    HeaderFooterRankSpanSizeLookup(RankFragment fragment) {
        this.fragment = fragment;
    }

    // 共 7 列：前三项按 2 + 3 + 2 排成一行，其余占满整行
    @Override
    public int getSpanSize(int position) {
        BaseRankAdapter adapter = fragment.adapter;
        if (adapter != null) {
            if (adapter.getDataCount() > 3) {
                if (adapter.hasHeader() && position == 0)
                    return 7;

                if (adapter.hasFooter() && position == fragment.adapter.getItemCount() - 1)
                    return 7;

                // With more than three entries, the first three share one row as 2 + 3 + 2 = 7.
                // With a header they sit at positions 1 to 3, so position 2 maps to i = 1 and gets
                // the wider 3; every other position fills the row.
                if (adapter.hasHeader()) {
                    if (position >= 1) {
                        int i = position - 1;
                        if (i == 0 || i == 2)
                            return 2;
                        else if (i == 1)
                            return 3;
                    }
                } else {
                    if (position == 0 || position == 2)
                        return 2;
                    else if (position == 1)
                        return 3;
                }
            }

            return 7;
        } else
            return 7;
    }
}
