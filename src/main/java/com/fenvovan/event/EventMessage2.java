/*
 * A mutable event with public fields. The constructors fill type, then data, then extra, and leave
 * any field not passed as null.
 */
package com.fenvovan.event;

public class EventMessage2 {
    public int type;
    public Object data;
    public Object extra;

    public EventMessage2(int type, Object data, Object extra) {
        this.type = type;
        this.data = data;
        this.extra = extra;
    }

    public EventMessage2(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * A type-only event; data and extra stay null.
     */
    public EventMessage2(int type) {
        this.type = type;
    }

}
