/*
 * Holds one row of a wealth ranking: a user with a top-up value, level and title. It is parsed
 * from JSON, parceled, and read through RankItem with getTotal as the value.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.network.event.ApiMarker;
import com.fenvovan.util.BitmapUtil;

import org.json.JSONObject;

public class WealthRankInfo implements ApiMarker, Parcelable, RankItem {
    public int uid;//用户id
    public String nick;//用户名
    public int value;//充值值
    public int level;//等级
    public String title;//等级名字

    @Override
    public String getName() {
        return nick;
    }

    @Override
    public String getContent() {
        return title;
    }

    @Override
    public int getId() {
        return uid;
    }

    @Override
    public String getAvatar() {
        // The avatar address is derived from uid through BitmapUtil on each call and is neither
        // parsed nor parceled.
        return BitmapUtil.getAvatarUrl(uid, true);
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getTotal() {
        return value;
    }

    /**
     * Same shape as PopularityRankInfo, except that level and title come from wealthLevel and
     * wealthTitle.
     */
    public void jsonToObject(JSONObject json) {
        uid = json.optInt("uid");
        nick = json.optString("nick");
        value = json.optInt("value");
        level = json.optInt("wealthLevel");
        title = json.optString("wealthTitle");
    }

    public WealthRankInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.nick);
        dest.writeInt(this.value);
        dest.writeInt(this.level);
        dest.writeString(this.title);
    }

    protected WealthRankInfo(Parcel in) {
        this.uid = in.readInt();
        this.nick = in.readString();
        this.value = in.readInt();
        this.level = in.readInt();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<WealthRankInfo> CREATOR = new WealthRankInfoCreator();
}
