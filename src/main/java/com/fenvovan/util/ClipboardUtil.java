/*
 * Places plain text on the system clipboard and confirms it with a short toast.
 */
package com.fenvovan.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.fenvovan.AppApplication;
import com.fenvovan.R;

/**
 * Copies text to the system clipboard.
 */
public class ClipboardUtil {

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null, and the new clip replaces whatever the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtil.showShort(R.string.copy_over);
    }
}
