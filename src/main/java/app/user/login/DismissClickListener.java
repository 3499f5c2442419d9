/*
 * Click handler that only dismisses the dialog it was built with; a null dialog makes the click do
 * nothing.
 */
package app.user.login;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

final class DismissClickListener implements View.OnClickListener {

    final AlertDialog dialog;

    DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (null != dialog) dialog.dismiss();
    }
}
