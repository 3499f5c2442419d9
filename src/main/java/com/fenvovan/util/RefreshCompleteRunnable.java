/*
 * DefaultPtrHandler posts this 100 ms after a refresh begins. It calls refreshComplete on the
 * layout, which ends that refresh.
 */
package com.fenvovan.util;

import com.fenvovan.component.ultraptr.PtrFrameLayout;

class RefreshCompleteRunnable implements Runnable {

    final DefaultPtrHandler owner;
    final PtrFrameLayout layout;

    RefreshCompleteRunnable(DefaultPtrHandler owner, PtrFrameLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.refreshComplete();
    }
}
