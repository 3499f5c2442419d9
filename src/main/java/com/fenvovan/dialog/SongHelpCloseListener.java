/*
 * Click handler that dismisses the SongHelpDialog; it is set as the close button on the last help
 * page.
 */
package com.fenvovan.dialog;

import android.view.View;

class SongHelpCloseListener implements View.OnClickListener {

    final SongHelpDialog dialog;

    SongHelpCloseListener(SongHelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
