/*
 * Wraps a subclass's data rows with an optional header view at position 0 and an optional footer
 * view in the last position. Adapter positions are shifted by one when a header is set, so
 * subclasses only ever see data positions in bindItem and getDataItemType. Header and footer
 * holders come from overridable hooks, falling back to EmptyViewHolder around the set view. Click
 * and long-click listeners are attached to data rows only, on every bind.
 */
package com.fenvovan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.util.EmptyViewHolder;

public abstract class HeaderFooterAdapter extends BaseRecyclerAdapter {
    /**
     * Sentinel types near Integer.MIN_VALUE, chosen so they do not collide with the non-negative
     * data types returned by getDataItemType.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 2;

    View headerView;
    private View footerView;
    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;

    public boolean hasFooter() {
        return footerView != null;
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public boolean isHeaderPosition(int position) {
        return headerView != null && position == 0;
    }

    public boolean isFooterPosition(int position) {
        return footerView != null && position == getItemCount() - 1;
    }

    /**
     * Data count plus one for each extra view; with 5 data rows, a header and a footer it is 7,
     * and the footer sits at position 6.
     */
    @Override
    public final int getItemCount() {
        int size = getDataCount();
        if (headerView != null) {
            ++size;
        }
        if (footerView != null) {
            ++size;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (footerView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // With a header, adapter position 3 maps to data position 2.
        return getDataItemType(hasHeader() ? position - 1 : position);
    }

    /**
     * By default each data position is its own view type, so rows are recycled only between equal
     * positions unless a subclass overrides this.
     */
    public int getDataItemType(int position) {
        return position;
    }

    /**
     * Header and footer go to their hooks with the raw adapter position; data rows get the shifted
     * position, and their listeners are rebuilt on each bind.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                bindHeader(holder, position);
                break;
            case TYPE_FOOTER:
                bindFooter(holder, position);
                break;
            default:
                if (headerView != null) {
                    --position;
                }
                bindItem(holder, position);
                if (itemClickListener != null)
                    holder.itemView.setOnClickListener(new HeaderFooterItemClickListener(this, holder));
                if (itemLongClickListener != null)
                    holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, holder));
                break;
        }
    }

    protected void bindHeader(RecyclerView.ViewHolder holder, int position) {
    }

    protected void bindFooter(RecyclerView.ViewHolder holder, int position) {
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position);

    /**
     * Returns EmptyViewHolder around headerView or footerView when the matching hook returns null.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                RecyclerView.ViewHolder header = createHeaderViewHolder(parent, viewType);
                if (header == null) {
                    header = new EmptyViewHolder(headerView);
                }
                return header;
            case TYPE_FOOTER:
                RecyclerView.ViewHolder footer = createFooterViewHolder(parent, viewType);
                if (footer == null) {
                    footer = new EmptyViewHolder(footerView);
                }
                return footer;
            default:
                return createItemViewHolder(parent, viewType);
        }
    }

    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * No notify call is made here; the count changes only once the caller notifies the adapter.
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public abstract int getDataCount();

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int position);
    }
}
