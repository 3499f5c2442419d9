package com.fenvovan.event;

/**
 * Carries only type and body; this class has no extra field.
 */
public class EventMessage3 {
    public int type;
    public Object body;

    public EventMessage3(int type, Object body) {
        this.type = type;
        this.body = body;
    }
}
