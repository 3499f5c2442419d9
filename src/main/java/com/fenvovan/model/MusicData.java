package com.fenvovan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The song a user queues for the mic in a room, sent as Gson JSON: the song's id, name and artist.
 */
public class MusicData {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("artist")
    public String artist;
}
