package com.fenvovan.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.utils.GridSpacingDecoration;

/**
 * Small set-up helpers for list screens that build their RecyclerView in code.
 */
public final class RecyclerViewUtil {

    private RecyclerViewUtil() {
    }

    /**
     * A grid of columnCount columns with spacingPx between the cells and along the edges.
     */
    public static void setupGrid(RecyclerView recyclerView, int columnCount, int spacingPx) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), columnCount));
        recyclerView.addItemDecoration(new GridSpacingDecoration(columnCount, spacingPx, true));
    }

    /**
     * For a list inside a scrolling parent: the list lays out all its rows and leaves scrolling to
     * the parent.
     */
    public static void disableScroll(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * While loading the list is kept invisible, so stale rows do not show; it keeps its place in
     * the layout.
     */
    public static void setLoading(RecyclerView recyclerView, boolean loading) {
        recyclerView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }
}
