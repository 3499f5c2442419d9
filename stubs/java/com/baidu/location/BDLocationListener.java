// Stand-in for the Baidu location SDK's BDLocationListener: no location service here, so it is never called.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    default void onConnectHotSpotMessage(String message, int code) {
    }
}
