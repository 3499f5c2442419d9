package com.fenvovan.controller;

import com.utils.Lifecycle;

/**
 * A presenter of a paged room or result list: started and destroyed with its screen, and asked for
 * the next page as the list reaches its end.
 */
public interface SearchPresenter extends Lifecycle {
    void loadMore();
}
