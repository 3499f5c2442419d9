package com.fenvovan.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the login chooser to add an account. With FOR_ADD_ACCOUNT its Back closes only itself;
 * an OK result closes MyAccount too.
 */
class AddAccountClickListener implements View.OnClickListener {
    final MyAccount activity;

    AddAccountClickListener(MyAccount activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, UserHandlerActivity.class);
        intent.putExtra("FOR_ADD_ACCOUNT", true);
        activity.startActivityForResult(intent, 1);
    }
}
