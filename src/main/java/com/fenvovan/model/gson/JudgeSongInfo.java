package com.fenvovan.model.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A song on a judge's list, filled by Gson: its name, its singer and how often it was listened to.
 */
public class JudgeSongInfo {
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("singer")
    public Singer singer;
    @Expose
    @SerializedName("listen")
    public int listen;

    /** The user who sang the song. */
    public static class Singer {
        @Expose
        @SerializedName("uid")
        public int uid;
        @Expose
        @SerializedName("nick")
        public String nick;
    }
}
