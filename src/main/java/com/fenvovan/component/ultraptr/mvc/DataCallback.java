package com.fenvovan.component.ultraptr.mvc;

/**
 * Hears about each load of a PtrPresenter's list; override the calls you need.
 */
public interface DataCallback<T> {

    default void onLoadStart(ListDataView<T> view) {
    }

    /**
     * After the page went into the view.
     */
    default void onDataLoaded(ListDataView<T> view, T data) {
    }

    default void onDataError(ListDataView<T> view) {
    }
}
