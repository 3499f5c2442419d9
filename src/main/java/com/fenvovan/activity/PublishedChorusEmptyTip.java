/*
 * Load status view for published choruses: in the empty state it shows the no-chorus tip text with
 * the tip picture and hides the action button.
 */
package com.fenvovan.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.widget.LoadStatusView;

class PublishedChorusEmptyTip extends LoadStatusView {
    final PublishedChorusActivity activity;

    PublishedChorusEmptyTip(PublishedChorusActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleEmptyActions(TextView tipView, Button button) {
        tipView.setText(R.string.tips_no_chorus);
        // The drawable goes in the top slot, so the picture sits above the text.
        tipView.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.tip_no_msg_pic), null, null);
        button.setVisibility(View.GONE);
        return true;
    }
}
