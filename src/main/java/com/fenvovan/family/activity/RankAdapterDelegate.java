/*
 * Lets the rank fragment customise SimpleRankAdapter: the fragment may supply view holders and
 * layout ids, and the superclass versions are used wherever it declines.
 */
package com.fenvovan.family.activity;

import android.view.ViewGroup;

import com.fenvovan.family.adapter.SimpleRankAdapter;
import com.fenvovan.util.BaseViewHolder;

class RankAdapterDelegate extends SimpleRankAdapter {
    final RankFragment fragment;

    RankAdapterDelegate(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType, int layoutId) {
        BaseViewHolder viewHolder = fragment.createViewHolder(parent, viewType, layoutId);
        // A null holder from the fragment means it has no custom view for this type.
        return viewHolder != null ? viewHolder : super.createViewHolder(parent, viewType, layoutId);
    }

    @Override
    protected int getItemLayoutId() {
        // -1 is the fragment's "no override" value; the header id stands in for the item layout,
        // the footer id for item one and the empty id for item two.
        return fragment.getHeaderResId() == -1 ? super.getItemLayoutId() : fragment.getHeaderResId();
    }

    @Override
    protected int getItemOneLayoutId() {
        return fragment.getFooterResId() == -1 ? super.getItemOneLayoutId() : fragment.getFooterResId();
    }

    @Override
    protected int getItemTwoLayoutId() {
        return fragment.getEmptyResId() == -1 ? super.getItemTwoLayoutId() : fragment.getEmptyResId();
    }
}
