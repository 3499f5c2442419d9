package com.fenvovan.component.ultraptr.mvc;

import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;

/**
 * A PtrPresenter for a list held in its own PtrClassicFrameLayout.
 */
public class PtrPresenterImpl<T> extends PtrPresenter<T> {

    public PtrPresenterImpl(PtrClassicFrameLayout layout, LoadViewFactory.StatusViewHandler statusView,
                            LoadViewFactory.LoadMoreHandler footer) {
        super(layout, statusView, footer);
    }
}
