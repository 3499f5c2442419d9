/*
 * Carries five int fields and an info string as public fields; toString formats them into one
 * brace-wrapped line and prints a null info as null.
 */
package com.bean;

public class MaixuInfo {
    public int uid;
    public int songId;
    public int times;
    public int leftTimes;
    public int maixuId;
    public String info;

    @Override
    public String toString() {
        return String.format("{ uid:%d, songId:%d, times:%d,leftTimes:%d maixuId:%d, info:%s }", uid, songId, times, leftTimes, maixuId, info);
    }
}
