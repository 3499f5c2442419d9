package com.fenvovan.component.ultraptr.mvc;

/**
 * The list adapter side of a paged list.
 */
public interface ListDataView<T> {

    /**
     * A page arrived: refresh replaces the items, otherwise the page is appended.
     */
    void replaceData(T data, boolean refresh);

    boolean isEmpty();
}
