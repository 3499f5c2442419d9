/*
 * Cancel button of the certificate-error dialog: it tells the WebView's SslErrorHandler to cancel
 * the load, then dismisses the dialog.
 */
package com.utils;

import android.view.View;
import android.webkit.SslErrorHandler;

import com.fenvovan.dialog.AlertDialog;

final class SslCancelClickListener implements View.OnClickListener {
    final SslErrorHandler mHandler;
    final AlertDialog mDialog;

    SslCancelClickListener(final SslErrorHandler handler, final AlertDialog dialog) {
        mHandler = handler;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mHandler.cancel();
        mDialog.dismissAllowingStateLoss();
    }
}
