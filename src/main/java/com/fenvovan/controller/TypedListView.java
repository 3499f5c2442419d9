package com.fenvovan.controller;

import com.utils.ValueCallback;

/**
 * The definition of a view for showing a typed list.
 */
public interface TypedListView extends ValueCallback<TypedListPresenter> {
    /**
     * Updates the swipe state of the data list.
     */
    void setSwipeEnabled(boolean enabled, boolean isAttached);

    int getPageIndex();

    /**
     * Requests the data list refresh its content.
     */
    void refreshList();

    int getType();

    long getSongId();
}
