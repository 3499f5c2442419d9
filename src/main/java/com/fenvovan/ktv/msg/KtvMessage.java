package com.fenvovan.ktv.msg;

/**
 * One room message as the gift animation reads it: who sent it, when (ms), and its JSON content
 * (a KtvGiftInfo for gift messages).
 */
public class KtvMessage {
    public long timestamp;
    public int uid;
    public String content;

    public KtvMessage() {
    }
}
