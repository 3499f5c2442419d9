package com.fenvovan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A badge on a user's badge wall, filled by Gson: its name, picture and text; the list is shown
 * with the highest sortValue first.
 */
public class BadgeInfo {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("desc")
    public String desc;
    @Expose
    @SerializedName("sortValue")
    public long sortValue;
}
