/*
 * On long click, copies the text of the pressed TextView to the system clipboard under the label
 * sign.
 */
package com.fenvovan.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.AppApplication;

class SignCopyListener implements View.OnLongClickListener {

    final DebugActivity activity;

    SignCopyListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager manager = (ClipboardManager) AppApplication.getInstance().getSystemService(AppApplication.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("sign", ((TextView) v).getText()));
        // Returning true consumes the long press so no click follows.
        return true;
    }
}
