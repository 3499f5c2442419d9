/*
 * Back handler for MyWorksActivity that opens the main page through Navigator and then finishes
 * the activity.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.util.Navigator;

class MyWorksBackClickListener implements View.OnClickListener {
    final MyWorksActivity activity;

    MyWorksBackClickListener(MyWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Navigator.openMainPage();
        activity.finish();
    }
}
