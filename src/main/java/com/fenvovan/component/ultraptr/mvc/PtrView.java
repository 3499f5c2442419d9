package com.fenvovan.component.ultraptr.mvc;

import android.view.View;

import com.fenvovan.component.ultraptr.PtrHandler;

/**
 * The pull-to-refresh side of a paged list, as its PtrPresenter sees it: a PtrFrameLayout, or a
 * PtrListView that shares a parent page's frame.
 */
public interface PtrView {

    /**
     * The list the presenter fills.
     */
    View getContentView();

    /**
     * Pulls reach the presenter through this handler.
     */
    void setPtrHandler(PtrHandler handler);

    /**
     * A load ended; the pull header closes.
     */
    void refreshComplete();
}
