/*
 * Pairs an int event type with an optional payload; both are fixed at construction and the
 * one-argument constructor leaves the payload null.
 */
package com.fenvovan.ktv.beans;

public class TypedEvent {
    private Object value;
    private int type;

    public TypedEvent(int type) {
        this(type, null);
    }

    public TypedEvent(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
