/*
 * Wraps a list adapter so that positions 0 to n-1 go to it unchanged and position n is the footer
 * row, present only while a footer view is set. The footer is marked by its own view type, and
 * only holders of other types are passed on to the list adapter. Change notices from the list
 * adapter are forwarded with the same positions, which stay valid because the footer comes last.
 * In a grid, the span lookup is wrapped so that the footer fills a whole row.
 */
package com.fenvovan.component.ultraptr.mvc;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows a list adapter's items and, after them, one footer row (the load-more footer). Everything
 * about the items is left to the list adapter.
 */
class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list adapter must not use this view type, or its rows would be taken for the footer.
     */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE;
    private final RecyclerView.Adapter inner;
    private View footerView;

    FooterAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        // Stable ids follow the list adapter's; the footer's id is Long.MIN_VALUE.
        setHasStableIds(inner.hasStableIds());
        // the list adapter's changes keep their positions: the footer comes after them
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // An adapter can announce the move of only one item, so a move of several items is
                // sent as a full change.
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition, toPosition);
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    void setFooterView(View footerView) {
        this.footerView = footerView;
        // A full change, because the row count can go from n to n + 1 or back.
        notifyDataSetChanged();
    }

    private boolean isFooter(int position) {
        // With 10 items the footer sits at position 10, and getItemCount returns 11.
        return footerView != null && position == inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? FOOTER_TYPE : inner.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return isFooter(position) ? Long.MIN_VALUE : inner.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            // ViewHolder is abstract, hence the empty subclass; it wraps the one footer view.
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind; its content is set by whoever added it.
        if (!isFooter(position)) {
            inner.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (!isFooter(position)) {
            inner.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Footer holders never reach the list adapter, which knows only its own view types.
        if (holder.getItemViewType() != FOOTER_TYPE) {
            inner.onViewRecycled(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != FOOTER_TYPE) {
            inner.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder.getItemViewType() != FOOTER_TYPE) {
            inner.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        inner.onAttachedToRecyclerView(recyclerView);
        // in a grid the footer takes a whole row
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            // The grid's previous lookup is captured here and still sizes the item rows.
            final GridLayoutManager.SpanSizeLookup itemSpans = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the footer takes all 3 spans and each item keeps its
                    // own span size.
                    return isFooter(position) ? grid.getSpanCount() : itemSpans.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        inner.onDetachedFromRecyclerView(recyclerView);
    }
}
