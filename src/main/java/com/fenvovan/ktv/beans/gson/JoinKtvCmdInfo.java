/*
 * Holds a room id, an operation and a message id; toString renders the whole object as JSON
 * through GsonHelper.
 */
package com.fenvovan.ktv.beans.gson;

import com.utils.GsonHelper;
import com.utils.Marker;

public class JoinKtvCmdInfo implements Marker {
    public int roomID;
    public int operation;
    public long msgId;

    @Override
    public String toString() {
        return GsonHelper.toJson(this);
    }
}
