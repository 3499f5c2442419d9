package com.fenvovan.component.ultraptr.mvc;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;

/**
 * A pull-to-refresh list host for a PtrPresenter, with a refresh() that asks for a new first page
 * even while one is loading (a new search, say).
 */
public class RefreshView extends PtrClassicFrameLayout {

    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        if (isRefreshing()) {
            if (ptrHandler != null) {
                ptrHandler.onRefreshBegin(this);
            }
        } else {
            autoRefresh();
        }
    }

    /**
     * Told that a search found nothing.
     */
    public interface OnEmptyListener {
        void markEmpty();
    }
}
