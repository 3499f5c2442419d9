package com.fenvovan.model.gson;

import com.google.gson.annotations.SerializedName;

/**
 * A red envelope sent in a room, filled by Gson: who sent it, its message and its type. Type 1 is
 * for everyone in the room, type 2 for the singer, type 3 a treasure box.
 */
public class RedEnvelopesInfo {
    @SerializedName("uid")
    public int uid;
    @SerializedName("username")
    public String username;
    @SerializedName("type")
    public int type;
    @SerializedName("mess")
    public String mess;

    public boolean isBox() {
        return type == 3;
    }
}
