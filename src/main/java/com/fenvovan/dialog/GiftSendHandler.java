/*
 * Handles messages for a GiftGivingDialog, acting only on what 1. It reads the typed gift count
 * and passes the parsed number to the presenter when one is set. It then clears the input and
 * calls toggleInputMode(true).
 */
package com.fenvovan.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

class GiftSendHandler extends Handler {
    final GiftGivingDialog dialog;

    GiftSendHandler(GiftGivingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 1:
                String number = dialog.inputEdit.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    ToastUtil.showShort(R.string.you_input_faiture);
                    // Returning early leaves the typed text and the input mode unchanged, so an
                    // empty input only shows the toast.
                    return;
                } else {
                    int n = Integer.parseInt(number.trim());
                    // Without a presenter the number is dropped, but the input is still cleared
                    // and the menu row shown again.
                    if (dialog.presenter != null) {
                        dialog.presenter.setCount(n);
                    }
                }
                dialog.inputEdit.setText("");
                dialog.toggleInputMode(true);
                break;
        }
    }
}
