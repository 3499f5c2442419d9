package com.fenvovan.event;

public class EventMessage {
    public int type;
    public Object body;
    public Object extra;

    public EventMessage(int type, Object body, Object extra) {
        this.type = type;
        this.body = body;
        this.extra = extra;
    }

    /**
     * The two-argument form leaves extra null, so receivers must allow for that.
     */
    public EventMessage(int type, Object body) {
        this.type = type;
        this.body = body;
    }
}
