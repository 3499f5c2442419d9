/*
 * Fills the empty state of a ChorusInfoFragment list with the no-chorus tip and a picture above
 * the text, and hides the action button. The picture is loaded through the owner fragment's
 * resources.
 */
package com.fenvovan.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.widget.LoadStatusView;

class ChorusEmptyState extends LoadStatusView {

    final ChorusInfoFragment fragment;
    ChorusEmptyState(ChorusInfoFragment owner) {
        fragment = owner;
    }

    @Override
    public boolean handleEmptyActions(TextView tips, Button button) {
        tips.setText(R.string.tips_no_chorus);
        tips.setCompoundDrawablesWithIntrinsicBounds(null, fragment.getResources().getDrawable(R.drawable.tip_no_msg_pic), null, null);
        button.setVisibility(View.GONE);
        return true;
    }
}
