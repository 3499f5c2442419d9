/*
 * Continue button of the certificate-error dialog: it calls proceed on the WebView's
 * SslErrorHandler so the load goes on, then dismisses the same dialog.
 */
package com.utils;

import android.view.View;
import android.webkit.SslErrorHandler;

import com.fenvovan.dialog.AlertDialog;

final class SslProceedClickListener implements View.OnClickListener {
    final SslErrorHandler mHandler;
    final AlertDialog mDialog;

    SslProceedClickListener(final SslErrorHandler handler, final AlertDialog dialog) {
        mHandler = handler;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mHandler.proceed(); // Ignore SSL certificate errors
        mDialog.dismissAllowingStateLoss();
    }
}
