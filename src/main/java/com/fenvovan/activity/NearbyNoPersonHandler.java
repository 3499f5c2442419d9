/*
 * Customizes the empty state of the nearby-people list. The status text becomes the no-person
 * message with a crying icon above it, and the action button is hidden.
 */
package com.fenvovan.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.widget.LoadStatusView;

class NearbyNoPersonHandler extends LoadStatusView {
    final NearbyPersonActivity activity;

    NearbyNoPersonHandler(NearbyPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleEmptyActions(TextView showText, Button actionButton) {
        showText.setText(com.fenvovan.R.string.nearby_no_person);
        // Only the top drawable slot is filled; left, right and bottom are set to null.
        showText.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().
                        getDrawable(com.fenvovan.R.drawable.tips_cry_icon),
                null, null);
        actionButton.setVisibility(View.GONE);
        return true;
    }
}
