package com.fenvovan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A topic a new work can be filed under, filled by Gson.
 */
public class SongTopic {
    @Expose
    @SerializedName("name")
    public String name;
}
