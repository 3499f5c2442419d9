/*
 * RefreshLayoutHelper posts this to start a refresh from code; when it runs it calls
 * autoRefresh(true) on the layout.
 */
package com.fenvovan.util;

import com.fenvovan.component.ultraptr.PtrClassicFrameLayout;

final class AutoRefreshRunnable implements Runnable {

    final PtrClassicFrameLayout layout;

    AutoRefreshRunnable(PtrClassicFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.autoRefresh(true);
    }
}
