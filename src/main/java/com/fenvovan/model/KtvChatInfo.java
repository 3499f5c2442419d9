package com.fenvovan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A chat message of the room's websocket: the chat line's own fields (when its data is JSON), plus
 * the envelope's content type, sender uid and timestamp and the raw data text.
 */
public class KtvChatInfo extends com.fenvovan.ktv.beans.gson.KtvChatInfo {
    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("from")
    public int from;
    @Expose
    @SerializedName("timestamp")
    public long timestamp;
    @Expose
    @SerializedName("data")
    public String data;

    public void setType(int type) {
        this.type = type;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setData(String data) {
        this.data = data;
    }
}
