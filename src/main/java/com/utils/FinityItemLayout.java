/*
 * A horizontally scrolling row whose children live in one horizontal LinearLayout and are created
 * and filled by a CellAdapter. setChildCount must be called before setDataSource. setItemWidth,
 * setSpacing and the click listeners are read when setDataSource runs, so they should be set
 * first. setDataSource rebuilds the row when the list is non-empty, then layoutChildren binds the
 * first items and hides the rest. Items are matched to children by index, and when click listeners
 * are set, each child's tag holds that index.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

public class FinityItemLayout extends HorizontalScrollView {

    private final String className = FinityItemLayout.class.getName();

    private LinearLayout container;// The linearLayout

    private int childCount;
    private int spacing;
    private int itemWidth;
    private List<Object> items;
    private CellAdapter cellAdapter;

    public FinityItemLayout(Context context) {
        super(context);
        initViews();
    }

    public void setChildCount(int count) {
        this.childCount = count;
    }

    /**
     * delaySetAdapter true makes one view per item. False makes exactly childCount views, so with
     * 5 items and childCount 3 only 3 items show, and with 2 items one view is hidden. A null or
     * empty list keeps the old views and hides them all.
     */
    public void setDataSource(boolean delaySetAdapter, List items, CellAdapter valueViewFinder) {
        if (childCount <= 0) {
            throw new RuntimeException("You must be setChildCount and childCount > zero");
        }
        if (valueViewFinder == null) {
            throw new RuntimeException("OnCustomCell must be not null ");
        }

        this.items = items;
        this.cellAdapter = valueViewFinder;
        int itemsNum = (null == items ? 0 : items.size());

        if (items != null && items.size() > 0) {
            if (delaySetAdapter) {
                container.removeAllViews();

                int i = 0;
                while (i < itemsNum) {
                    View view = valueViewFinder.createView(container);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                    // Spacing goes only between cells, as a left margin on every cell after the
                    // first.
                    if (i > 0)
                        params.leftMargin = spacing;
                    container.addView(view, params);
                    i++;
                }
            } else {
                container.removeAllViews();

                int i = 0;
                while (i < childCount) {
                    View view = valueViewFinder.createView(container);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
                    if (i > 0)
                        params.leftMargin = spacing;
                    container.addView(view, params);
                    i++;
                }
            }
        }

        layoutChildren(itemsNum);
    }

    public void setGravity(int gravity) {
        if (container != null) {
            container.setGravity(gravity);
        }
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int index);
    }

    OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View itemView, int index);
    }

    OnItemLongClickListener itemLongClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    private void initViews() {
        // The default cell width is 50 dp converted to pixels; at density 3 that is 150 px.
        itemWidth = (int) (50 * getContext().getResources().getDisplayMetrics().density);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
        setHorizontalScrollBarEnabled(false);
    }

    public FinityItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * bound is the item count. Children at index bound or later are set GONE, so they take no
     * space in the row.
     */
    private void layoutChildren(int bound) {
        int i = 0;

        while (i < container.getChildCount()) {
            View child = container.getChildAt(i);

            if (i < bound) {
                cellAdapter.bindView(i, itemWidth, items.get(i), child);
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }

            // Update if needed item click event.
            if (itemClickListener != null) {
                // Each child gets its index as its tag before the listener is attached. Without a
                // listener neither is touched, so listeners from an earlier call stay on children
                // that were kept.
                child.setTag(i);
                child.setOnClickListener(new ItemClickListener(this));
            }

            // Update if needed item long click event.
            if (itemLongClickListener != null) {
                child.setTag(i);
                child.setOnLongClickListener(new ItemLongClickListener(this));
            }

            i++;
        }
    }

    /**
     * Cell adapter
     *
     * @param <V>
     * @param <T>
     */
    public interface CellAdapter<V extends View, T> {

        /**
         * Called once for each cell view that setDataSource creates, with the inner LinearLayout
         * as parent.
         */
        V createView(ViewGroup parent);

        /**
         * Called by layoutChildren for each shown child, with the item's index, the current item
         * width and the item at that index.
         */
        void bindView(int index, int width, T value, V v);
    }
}
