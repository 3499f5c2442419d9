package com.fenvovan.event;

/**
 * Posted on the org.greenrobot EventBus when the device lost its network connection.
 */
public class NetworkDisconnectEvent {
}
