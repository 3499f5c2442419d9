package com.fenvovan.component.ultraptr;

import android.view.View;

/**
 * Decides when a PtrFrameLayout may be pulled, and does the refresh once it is released.
 */
public interface PtrHandler {

    /**
     * Asked when the finger moves down; true lets the pull start.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * The frame is refreshing; the handler ends it with frame.refreshComplete().
     */
    void onRefreshBegin(PtrFrameLayout frame);
}
