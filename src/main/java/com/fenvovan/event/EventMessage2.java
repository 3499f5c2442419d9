package com.fenvovan.event;

public class EventMessage2 {
    public int type;
    public Object body;
    public Object extra;

    public EventMessage2(int type, Object body, Object extra) {
        this.type = type;
        this.body = body;
        this.extra = extra;
    }

    /**
     * extra stays null.
     */
    public EventMessage2(int type, Object body) {
        this.type = type;
        this.body = body;
    }

    /**
     * A type-only event; body and extra stay null.
     */
    public EventMessage2(int type) {
        this.type = type;
    }

}
