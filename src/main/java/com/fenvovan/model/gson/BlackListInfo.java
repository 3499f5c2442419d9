package com.fenvovan.model.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user on a blacklist (the user's own or a room's), filled by Gson. blackListType is kept on
 * the client: 0 or 1 while the user is on the list, 2 after the user was taken off it.
 */
public class BlackListInfo {
    @Expose
    @SerializedName("uid")
    public int uid;
    @Expose
    @SerializedName(value = "name", alternate = {"nickname", "nick"})
    public String name;
    @Expose
    @SerializedName("sign")
    public String sign;
    public int blackListType;
}
