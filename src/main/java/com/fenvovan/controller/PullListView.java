package com.fenvovan.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.utils.ValueCallback;

/**
 * The definition of a view for showing a pull-and-up-down list.
 */
public interface PullListView extends ValueCallback<PullListPresenter> {
    /**
     * Gets the context where this view locates.
     */
    Context getActivityContext();

    /**
     * Shows a message.
     */
    void showMessage(CharSequence message);

    /**
     * Shows an error message.
     */
    void showError(String message);

    /**
     * Update the title of this page.
     */
    void setTitle(String title);

    /**
     * Sets the refreshing status of the data list.
     */
    void setRefreshing(boolean refreshing);

    /**
     * Sets index range for the item count currently shown.
     */
    void setRange(int start, int end);

    /**
     * Sets an adapter for the data list.
     */
    void setAdapter(RecyclerView.Adapter adapter);

    /**
     * Gets the current page index.
     */
    int getPageIndex();

    /**
     * Sets whether the data list has more page to be loaded.
     */
    void setHasMore(boolean more);

    /**
     * Shows a message indicating there is no data to be displayed.
     */
    void showEmpty();

    /**
     * Gets the song id related to this page.
     */
    long getSongId();

    /**
     * Gets the status of the data list to be shown.
     */
    int getStatus();

    /**
     * Gets the total row count of the data list.
     */
    int getRowCount();

    /**
     * Sets whether the empty page should be shown
     */
    void setEmptyVisible(boolean visible);

    /**
     * Gets the data list view.
     */
    RecyclerView getRecyclerView();
}
