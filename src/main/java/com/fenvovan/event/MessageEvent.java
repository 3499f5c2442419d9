package com.fenvovan.event;

/**
 * An event of the newer screens, posted on the org.greenrobot EventBus: its type (the event code),
 * its data and an extra value (for example the presenter that posted a login result). The
 * constructors without data or extra leave them null.
 */
public class MessageEvent {
    public int type;
    public Object data;
    public Object extra;

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public MessageEvent(int type, Object data, Object extra) {
        this.type = type;
        this.data = data;
        this.extra = extra;
    }
}
