/*
 * Location listener for the upload service. Each received fix is stored on the service, and then
 * the shared LocationHelper is stopped. Hotspot messages are only logged.
 */
package com.fenvovan.service;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fenvovan.util.LocationHelper;
import com.utils.AppLog;

class UploadLocationListener implements BDLocationListener {

    final UploadService service;

    UploadLocationListener(UploadService service) {
        this.service = service;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        service.location = bdLocation;
        LocationHelper.getInstance().stop();
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {
        AppLog.error("UploadService", "onConnectHotSpotMessage");
    }

}
