/*
 * Holds a response whose list key maps onto familyBadgeList, with each entry parsed as a
 * FamilyBadge. A missing code reads as 0 and a missing list stays null, so callers must check it
 * before iterating.
 */
package com.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FamilyResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("list")
    private List<FamilyBadge> familyBadgeList;

    public int getCode() {
        return code;
    }

    public List<FamilyBadge> getFamilyBadgeList() {
        return familyBadgeList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFamilyBadgeList(List<FamilyBadge> familyBadgeList) {
        this.familyBadgeList = familyBadgeList;
    }

    @Override
    public String toString() {
        return "FamilyResponse{" +
                "code=" + code +
                ", familyBadgeList=" + familyBadgeList +
                '}';
    }
}
