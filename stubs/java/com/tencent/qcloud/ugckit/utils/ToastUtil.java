// Stand-in for Tencent UGCKit's ToastUtil (the module is not published): a short toast.
package com.tencent.qcloud.ugckit.utils;

import android.widget.Toast;

import com.tencent.qcloud.ugckit.UGCKit;

public class ToastUtil {

    public static void toastShortMessage(String message) {
        Toast.makeText(UGCKit.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
