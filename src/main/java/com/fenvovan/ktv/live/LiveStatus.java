/*
 * Mutable holder of a count, timestamp, message, renderer detail and status code passed with mic
 * state changes.
 */
package com.fenvovan.ktv.live;

import com.fenvovan.ktv.beans.message.MessageRenderer;

public class LiveStatus {

    public int count;
    public long timestamp;
    public String message;
    public MessageRenderer detail;
    public int status;
}
