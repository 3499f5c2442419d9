/*
 * Supplies BaseRankAdapter with this list's row layouts, one general layout plus separate ones for
 * the first, second and third entries. Every row's holder is built from whichever layout id the
 * base class passes to createViewHolder.
 */
package com.fenvovan.family.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.util.BaseViewHolder;

public class SimpleRankAdapter<T> extends BaseRankAdapter<T> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_simple_rank;
    }

    @Override
    protected int getItemOneLayoutId() {
        return R.layout.item_simple_rank_one;
    }

    @Override
    protected int getItemTwoLayoutId() {
        return R.layout.item_simple_rank_two;
    }

    @Override
    protected int getItemThreeLayoutId() {
        return R.layout.item_simple_rank_three;
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType, int layoutId) {
        return new SimpleRankViewHolder(inflateItem(parent.getContext(), layoutId), this);
    }

    public static class SimpleRankViewHolder extends BaseRankAdapter.BaseRankViewHolder<Object> {
        public SimpleRankViewHolder(View itemView, BaseRankAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        public void bind(int position) {
            // Base binding runs first, then detailView is made visible on every row whatever the
            // base class set.
            super.bind(position);
            detailView.setVisibility(View.VISIBLE);
        }
    }
}
