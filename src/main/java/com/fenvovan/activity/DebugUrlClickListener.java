/*
 * Opens whatever is typed in the et_url field in a web view titled WebView, with jsMode turned on,
 * through DebugActivity.openWebView.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.R;

class DebugUrlClickListener implements View.OnClickListener {

    final DebugActivity activity;

    DebugUrlClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = activity.findEditText(R.id.et_url).getText().toString();
        activity.openWebView("WebView", url, true);
    }
}
