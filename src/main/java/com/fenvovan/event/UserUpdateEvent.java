package com.fenvovan.event;

/**
 * Tells the newer screens (org.greenrobot EventBus) that something of the user changed: the type
 * says what (the event code) and data carries the new value, or null.
 */
public class UserUpdateEvent {
    public int type;
    public Object data;

    public UserUpdateEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
