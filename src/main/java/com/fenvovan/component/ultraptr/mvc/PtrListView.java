package com.fenvovan.component.ultraptr.mvc;

import android.view.View;

import com.fenvovan.component.ultraptr.PtrFrameLayout;
import com.fenvovan.component.ultraptr.PtrHandler;

/**
 * A list page inside a parent page whose one pull-to-refresh frame serves all its tabs. The pull
 * goes to the parent's handler (which refreshes the tab on screen), the list's own frame is
 * switched off, and the presenter's finished loads close the parent's header.
 */
public class PtrListView implements PtrView {
    private final PtrFrameLayout frame;
    private final View content;
    private final View ownLayout;
    private final PtrHandler pageHandler;

    public PtrListView(PtrFrameLayout frame, View content, View ownLayout, PtrHandler pageHandler) {
        this.frame = frame;
        this.content = content;
        this.ownLayout = ownLayout;
        this.pageHandler = pageHandler;
    }

    @Override
    public View getContentView() {
        return content;
    }

    @Override
    public void setPtrHandler(PtrHandler handler) {
        // the list's own frame is switched off, its pulls and its auto refresh
        if (ownLayout instanceof PtrFrameLayout) {
            ((PtrFrameLayout) ownLayout).setRefreshEnabled(false);
        }
        if (frame != null) {
            frame.setPtrHandler(pageHandler != null ? pageHandler : handler);
        }
    }

    @Override
    public void refreshComplete() {
        if (frame != null) {
            frame.refreshComplete();
        }
    }
}
