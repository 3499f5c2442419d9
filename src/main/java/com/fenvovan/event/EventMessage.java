/*
 * A plain event carrying an int type and two untyped payloads. The two-argument constructor leaves
 * extra null.
 */
package com.fenvovan.event;

public class EventMessage {
    public int type;
    public Object data;
    public Object extra;

    public EventMessage(int type, Object data, Object extra) {
        this.type = type;
        this.data = data;
        this.extra = extra;
    }

    public EventMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
