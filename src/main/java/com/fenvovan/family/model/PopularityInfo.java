/*
 * Holds a user's popularity value, level, upgrade threshold, title and picture. They are parsed
 * from popularity-prefixed JSON keys, parceled, and exposed as a RankItem.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.network.event.ApiMarker;
import com.utils.GsonHelper;
import com.utils.Marker;

import org.json.JSONObject;

public class PopularityInfo implements ApiMarker, Parcelable, RankItem, Marker {
    public int popularity;//人气值
    public int level;//等级
    public int up;//升级活跃值
    public String title;//等级名字
    public String pic;//背景图

    /**
     * Name, content and avatar return null here, and getId returns 0, so only level and total
     * carry data for RankItem readers.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public int getTotal() {
        // The total reported through RankItem is up, the upgrade threshold, not the popularity
        // value.
        return this.up;
    }

    /**
     * Keys carry a popularity prefix, so popularityLevel fills level and popularityUp fills up.
     */
    public void jsonToObject(JSONObject json) {
        popularity = json.optInt("popularity");
        level = json.optInt("popularityLevel");
        up = json.optInt("popularityUp");
        title = json.optString("popularityTitle");
        pic = json.optString("popularityPic");
    }

    public PopularityInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.popularity);
        dest.writeInt(this.level);
        dest.writeInt(this.up);
        dest.writeString(this.title);
        dest.writeString(this.pic);
    }

    protected PopularityInfo(Parcel in) {
        this.popularity = in.readInt();
        this.level = in.readInt();
        this.up = in.readInt();
        this.title = in.readString();
        this.pic = in.readString();
    }

    public String toJsonString() {
        return GsonHelper.toJson(this);
    }

    public static final Parcelable.Creator<PopularityInfo> CREATOR = new PopularityInfoCreator();
}
