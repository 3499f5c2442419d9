package com.fenvovan.event;

/**
 * Carries only type and data; this class has no extra field.
 */
public class EventMessage3 {
    public int type;
    public Object data;

    public EventMessage3(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
