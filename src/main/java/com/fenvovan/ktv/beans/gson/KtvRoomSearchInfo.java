/*
 * Row model for the room search list: either a header row (isGroup set, content as its label) or a
 * room entry, sorted newest first by createTime.
 */
package com.fenvovan.ktv.beans.gson;

import com.utils.Marker;

public class KtvRoomSearchInfo implements Comparable, Marker {
    public long createTime;
    public boolean isGroup;
    public int roomId;
    public String content;
    public String roomName;

    /**
     * Example: this.createTime 100 and other.createTime 200 give Long.compare(200, 100) = 1, so
     * the newer row, 200, sorts first.
     */
    @Override
    public int compareTo(Object obj) {
        // Returning -1 for null places this object before the null.
        if (obj == null) {
            return -1;
        }
        // The cast throws ClassCastException when the argument is any other type.
        KtvRoomSearchInfo other = (KtvRoomSearchInfo) obj;
        // newest first
        return Long.compare(other.createTime, createTime);
    }
}
