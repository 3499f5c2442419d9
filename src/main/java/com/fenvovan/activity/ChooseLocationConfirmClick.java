/*
 * Confirm handler that returns the location at selectedIndex to the caller as the "result" extra
 * with RESULT_OK, then finishes the activity.
 */
package com.fenvovan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ChooseLocationConfirmClick implements View.OnClickListener {
    final ChooseLocationActivity activity;

    ChooseLocationConfirmClick(ChooseLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent data = new Intent();
        // selectedIndex must point into locations when this runs.
        data.putExtra("result", activity.locations.get(activity.selectedIndex));
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
