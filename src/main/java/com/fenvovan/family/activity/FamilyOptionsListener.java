/*
 * Handles a pick in the family page's bottom options menu by position. Position 0 opens the report
 * dialog, and position 1 opens a fixed web page under a fixed title. Any other position does
 * nothing.
 */
package com.fenvovan.family.activity;

import android.content.Intent;

import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.dialog.BottomOptionsDialog;

class FamilyOptionsListener implements BottomOptionsDialog.OptionSelectListener {
    final FamilyActivity activity;

    FamilyOptionsListener(FamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int position, int resId, String text) {
        if (position == 0) {
            activity.showReportDialog();
        } else if (position == 1) {
            Intent intent = new Intent(activity.getActivityContext(), WebViewActivity.class);
            intent.putExtra("ACTION_WEBVIEW_TITLE", "等級說明");
            intent.putExtra("ACTION_WEBVIEW_URL", "http://webviews.example/app/normal_webviews2/views/level.html");
            // The page is launched through the activity stack manager, with the title and URL
            // passed as intent extras.
            ActivityStackManager.startTopActivity(intent);
        }
    }
}
