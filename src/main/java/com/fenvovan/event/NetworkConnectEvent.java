package com.fenvovan.event;

/**
 * Posted on the org.greenrobot EventBus when the device has a network connection again.
 */
public class NetworkConnectEvent {
}
