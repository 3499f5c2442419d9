package com.fenvovan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply of the badge list request, filled by Gson: the user's badges.
 */
public class BadgeListResponse {
    @Expose
    @SerializedName("badges")
    public List<BadgeInfo> badges;
}
