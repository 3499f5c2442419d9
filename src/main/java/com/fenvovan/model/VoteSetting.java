package com.fenvovan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A room's vote settings, filled by Gson: status 1 when voting is on, the vote type (1 or 2), who
 * may vote (allowType 1: everyone, 2: the chosen users) and the chosen users.
 */
public class VoteSetting {
    @Expose
    @SerializedName("roomId")
    public int roomId;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("voteType")
    public int voteType;
    @Expose
    @SerializedName("allowType")
    public int allowType;
    @Expose
    @SerializedName("users")
    public List<VoteUser> users;

    /** A user chosen to vote. */
    public static class VoteUser {
        @Expose
        @SerializedName(value = "userId", alternate = {"uid"})
        public int userId;
        @Expose
        @SerializedName(value = "nickname", alternate = {"nick"})
        public String nickname;
        @Expose
        @SerializedName("head")
        public String head;
    }
}
