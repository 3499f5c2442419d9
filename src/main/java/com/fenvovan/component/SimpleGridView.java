/*
 * Lays out a BaseAdapter's item views side by side in one horizontal row, each with width 0 and
 * weight 1 so they split the width equally. setAdapter registers a data-set observer, so each
 * change notification from the adapter re-runs populate and rebuilds the row in place, reusing
 * children by position. Item taps go through one GridItemClickListener per child, which forwards
 * the child's position as both index and id to the OnItemClickListener held on the view. Click
 * handlers are attached only to the children present when setOnItemClickListener runs, so that
 * call belongs after the adapter has filled the row.
 */
package com.fenvovan.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class SimpleGridView extends LinearLayout {

    /**
     * Current adapter, kept so the observer can repopulate from it and so setAdapter can
     * unregister from it before switching.
     */
    BaseAdapter adapter;

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View child, int index, long id);
    }

    /**
     * Holds the child's position as captured when setOnItemClickListener ran.
     */
    private static class GridItemClickListener implements OnClickListener {

        private final int index;
        private final SimpleGridView parent;

        private GridItemClickListener(SimpleGridView parent, int index) {
            this.parent = parent;
            this.index = index;
        }

        @Override
        public void onClick(View child) {
            // The position doubles as the id; the adapter's getItemId is not consulted.
            parent.onItemClickListener.onItemClick(parent, child, index, index);
        }
    }

    OnItemClickListener onItemClickListener;

    private class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // Reads the adapter field at notification time, which is the adapter this observer is
            // registered with.
            SimpleGridView.this.populate(adapter);
        }
    }

    /**
     * One observer instance for the view's lifetime, so the unregister in setAdapter removes
     * exactly what the earlier register added.
     */
    private DataSetObserver dataSetObserver = new AdapterDataObserver();

    public SimpleGridView(Context context) {
        super(context);
    }

    public SimpleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Existing children are passed to getView by position as the view to reuse. A child with no
     * parent takes that position, in place of the child there, and a child already attached is
     * only reset to width 0 and weight 1, so all items share the row equally. Children past
     * getCount() are removed.
     */
    final void populate(BaseAdapter adapter) {
        final int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            View view = null;
            if (getChildCount() > i) {
                view = getChildAt(i);
            }
            View child = adapter.getView(i, view, this);
            if (child.getParent() == null) {
                if (view != null) {
                    removeViewAt(i);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                addView(child, i, params);
            } else {
                LinearLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }
        }
        removeViews(size, getChildCount() - size);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering first stops the old adapter from repopulating this view after the switch.
        // Passing null leaves the existing children in place.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (null != adapter) {
            adapter.registerDataSetObserver(dataSetObserver);
            populate(adapter);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        // Index i here matches the adapter position that populate gave this child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A null listener takes the children's handlers away, so no tap reaches it.
            child.setOnClickListener(listener != null ? new GridItemClickListener(this, i) : null);
        }
    }
}
