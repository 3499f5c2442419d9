/*
 * Handles the reply to a photo wall upload for MyAlbumActivity. On success it sets uploadSuccess
 * and reloads the wall 1000 ms later, leaving the toast and the dialog dismissal to loadPhotoWall.
 * On failure it closes the loading dialog through the activity's handler and shows the server
 * message.
 */
package com.fenvovan.me;

import com.base.App;
import com.base.okhttp.BaseRequest;

import com.utils.Logger;
import com.fenvovan.util.ToastUtil;

class MyAlbumActivity$UploadCallback extends BaseRequest.DefaultRequestCallback {
    final MyAlbumActivity activity;

    MyAlbumActivity$UploadCallback(MyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String result) {
        Logger.print("MyAlbumActivity", "userUploadPhotoWall result=>" + result);
        activity.uploadSuccess = true;
        App.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.loadPhotoWall();
            }
        }, 1000);
    }

    @Override
    public void onError(int code, String message) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismissAllowingStateLoss();
                }
            }
        });
        ToastUtil.showText(message);
    }
}
