/*
 * Holds a user's wealth value, level, upgrade threshold, title and picture. They are parsed from
 * wealth-prefixed JSON keys, parceled, and turned into JSON text by GsonHelper.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.network.event.ApiMarker;
import com.utils.GsonHelper;
import com.utils.Marker;

import org.json.JSONObject;

/**
 * Same fields as PopularityInfo, but with no RankItem view.
 */
public class WealthInfo implements ApiMarker, Parcelable, Marker {
    public int wealth;//财富值
    public int level;//等级
    public int up;//升级活跃值
    public String title;//等级名字
    public String pic;//背景图

    public void jsonToObject(JSONObject json) {
        // wealthLevel fills level and wealthUp fills up; missing keys give 0 or empty text.
        wealth = json.optInt("wealth");
        level = json.optInt("wealthLevel");
        up = json.optInt("wealthUp");
        title = json.optString("wealthTitle");
        pic = json.optString("wealthPic");
    }

    public WealthInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.wealth);
        dest.writeInt(this.level);
        dest.writeInt(this.up);
        dest.writeString(this.title);
        dest.writeString(this.pic);
    }

    protected WealthInfo(Parcel in) {
        this.wealth = in.readInt();
        this.level = in.readInt();
        this.up = in.readInt();
        this.title = in.readString();
        this.pic = in.readString();
    }

    public String toJsonString() {
        return GsonHelper.toJson(this);
    }

    public static final Parcelable.Creator<WealthInfo> CREATOR = new WealthInfoCreator();
}
