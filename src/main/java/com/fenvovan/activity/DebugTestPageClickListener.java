/*
 * Click handler that asks the debug activity to open the bundled test.html asset in a web view
 * titled "Test".
 */
package com.fenvovan.activity;

import android.view.View;

class DebugTestPageClickListener implements View.OnClickListener {
    final DebugActivity debugActivity;

    DebugTestPageClickListener(DebugActivity activity) {
        this.debugActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.debugActivity.openWebView("Test", "file:///android_asset/test.html", false);
    }
}
