package com.fenvovan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Who voted for a room vote's option, filled by Gson: the voter's nickname and avatar url, when
 * (unix seconds) and how many votes.
 */
public class VoteRecord {
    @Expose
    @SerializedName("nickname")
    public String nickname;
    @Expose
    @SerializedName("avatar")
    public String avatar;
    @Expose
    @SerializedName("time")
    public long time;
    @Expose
    @SerializedName("voteCount")
    public int voteCount;
}
