// Stand-in for the Baidu location SDK's LocationClientOption: the request settings; LocationClient reads the scan
// span (how often the device is asked for a fix), the rest is not kept.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    long scanSpan;

    public void setScanSpan(int scanSpanMillis) {
        scanSpan = scanSpanMillis;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
