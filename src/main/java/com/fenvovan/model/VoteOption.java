package com.fenvovan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One option of a room vote with its result, filled by Gson: its picture, name, description and
 * the votes it got.
 */
public class VoteOption {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("image")
    public String image;
    @Expose
    @SerializedName("voteCount")
    public int voteCount;
}
