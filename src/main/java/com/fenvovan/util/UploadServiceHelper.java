/*
 * Sends commands to UploadService as intents whose action is "start", "stop" or "check_uploading";
 * startService creates the service if it is not running and delivers the intent. Only "start"
 * carries data, under the extra keys "uploadDesc" and "singRecordData".
 */
package com.fenvovan.util;

import android.content.Context;
import android.content.Intent;

import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.UploadDesc;
import com.fenvovan.service.UploadService;

public class UploadServiceHelper {

    public static void startUpload(Context context, SingRecordData singRecordData, UploadDesc uploadDesc) {
        Intent intent = new Intent(context, UploadService.class);
        intent.setAction("start");
        intent.putExtra("uploadDesc", uploadDesc);
        intent.putExtra("singRecordData", singRecordData);
        context.startService(intent);
    }

    public static void stopUpload(Context context){
        Intent intent = new Intent(context, UploadService.class);
        intent.setAction("stop");
        context.startService(intent);
    }

    public static void checkUploading(Context context){
        Intent intent = new Intent(context, UploadService.class);
        intent.setAction("check_uploading");
        context.startService(intent);
    }
}
