package com.fenvovan.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A room notice of the room's websocket (any message other than ping, pong and chat), filled by
 * Gson: its type and its data object as sent.
 */
public class KtvNotice {
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("data")
    public JsonObject data;
}
