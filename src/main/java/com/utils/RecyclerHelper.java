/*
 * Static helpers that give a RecyclerView a layout manager, sometimes an item decoration, and the
 * fixed-size flag in one call. Each setup method first turns off item animations, then sets the
 * layout manager, then adds any decoration, and last calls setHasFixedSize(true), which tells
 * RecyclerView that adapter changes do not change its own size. Decorations are added, not
 * replaced, so calling a divider or spacing setup twice on the same list stacks them. The other
 * helpers read back the layout manager, attach a scroll listener, or work out the last visible
 * position.
 */
package com.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.fenvovan.adapter.GlideRecyclerAdapter;
import com.fenvovan.component.DividerItemDecoration;
import com.fenvovan.component.LinearLayoutManagerEx;
import com.fenvovan.component.WrapLinearLayoutManager;

public class RecyclerHelper {

    /**
     * dividerSize goes to a TransparentDividerDecoration; the grid is vertical with columnCount
     * spans.
     */
    public static void setupGridWithDivider(RecyclerView recyclerView, int columnCount, int dividerSize) {
        disableItemAnimations(recyclerView, false);
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), columnCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new TransparentDividerDecoration(recyclerView.getContext(), dividerSize));
        recyclerView.setHasFixedSize(true);
    }

    public static void setupHorizontalGrid(RecyclerView recyclerView, int columnCount) {
        disableItemAnimations(recyclerView, false);
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), columnCount, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Stacks from the end, so a short list sits at the bottom edge and layout fills from the last
     * item.
     */
    public static void setupStackedList(RecyclerView recyclerView, int speed) {
        disableItemAnimations(recyclerView, false);
        LinearLayoutManager layoutManager = new ScrollSpeedLinearLayoutManger(recyclerView.getContext());
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    public static void setupVerticalGrid(RecyclerView recyclerView, int columnCount) {
        disableItemAnimations(recyclerView, false);
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), columnCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * orientation sets only the divider's direction; the list itself is always vertical.
     */
    public static void setupLinearWithDivider(RecyclerView recyclerView, int orientation) {
        disableItemAnimations(recyclerView, false);
        LinearLayoutManager layoutManager = new LinearLayoutManagerEx(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), orientation));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * The decoration gets the same columnCount as the grid, so the two values must change
     * together.
     */
    public static void setupGridWithSpacing(RecyclerView recyclerView, int columnCount, int itemSpace) {
        disableItemAnimations(recyclerView, false);
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), columnCount, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(columnCount, itemSpace, true));
        recyclerView.setHasFixedSize(true);
    }

    public static void setupLinearVertical(RecyclerView recyclerView) {
        disableItemAnimations(recyclerView, false);
        LinearLayoutManager layoutManager = new LinearLayoutManagerEx(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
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

    public static void setupLinearHorizontal(RecyclerView recyclerView) {
        disableItemAnimations(recyclerView, false);
        LinearLayoutManager layoutManager = new LinearLayoutManagerEx(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    public static void setupGrid(RecyclerView recyclerView, int itemColumn) {
        disableItemAnimations(recyclerView, false);
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), itemColumn, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * isAutoAdapt picks WrapLinearLayoutManager instead of LinearLayoutManagerEx; both are
     * vertical.
     */
    public static void setupWrapLinear(RecyclerView recyclerView, boolean isAutoAdapt) {
        disableItemAnimations(recyclerView, false);
        RecyclerView.LayoutManager layoutManager;
        if (isAutoAdapt) {
            layoutManager = new WrapLinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        } else {
            layoutManager = new LinearLayoutManagerEx(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * 禁用启用默认Recycler动画。
     */
    private static void disableItemAnimations(RecyclerView recyclerView, boolean enabled){
        if (!enabled) {
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            if (animator != null) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                animator.setMoveDuration(0);
                animator.setChangeDuration(0);
                animator.setAddDuration(0);
                animator.setRemoveDuration(0);
            }
        }
    }

    /**
     * 带有分割线功能
     */
    public static void setupLinearWithDividerOptions(RecyclerView recyclerView, int vertical,
                                                     boolean showFirstDivider, boolean showLastDivider) {
        disableItemAnimations(recyclerView, false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManagerEx(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The layout is always vertical; vertical and the two flags go only to the divider
        // decoration.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),vertical,
                showFirstDivider, showLastDivider));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * The cast is unchecked: T is chosen by the caller's assignment, and a wrong choice fails with
     * ClassCastException at the call site, not here.
     */
    public static <T extends RecyclerView.LayoutManager> T getLayoutManager(RecyclerView view){
        return (T) view.getLayoutManager();
    }

    /**
     * Each call adds one more listener, built around the given adapter.
     */
    public static void addScrollListener(RecyclerView view, GlideRecyclerAdapter adapter) {
        view.addOnScrollListener(new ScrollStateListener(adapter));
    }

    /**
     * Find the last visible position from the current layout manager.
     */
    public static int findLastVisiblePosition(RecyclerView view) {
        // GridLayoutManager is a LinearLayoutManager, so grids take the first branch. For a
        // staggered grid the largest of the per-span last positions wins: spans reporting 7 and 9
        // give 9. Any other manager falls back to the last adapter position, item count minus one,
        // which is -1 for an empty list.
        int lastVisible;
        RecyclerView.LayoutManager manager = view.getLayoutManager();
        if (manager instanceof LinearLayoutManager)
            lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) manager;
            int[] visibleItem = staggeredLayoutManager.findLastVisibleItemPositions(new int[staggeredLayoutManager.getSpanCount()]);
            int index = Integer.MIN_VALUE;
            for (int next: visibleItem) {
                index = Math.max(index, next);
            }
            lastVisible = index;
        } else {
            lastVisible = manager.getItemCount() - 1;
        }

        return lastVisible;
    }
}
