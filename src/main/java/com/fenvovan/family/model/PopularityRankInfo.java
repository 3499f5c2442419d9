/*
 * Holds one row of a popularity ranking: a user with a gift value, level and title. It is parsed
 * from JSON, parceled, and read through RankItem, where getTotal is the value and getContent the
 * title.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.network.event.ApiMarker;
import com.fenvovan.util.BitmapUtil;
import com.utils.GsonHelper;
import com.utils.Marker;

import org.json.JSONObject;

public class PopularityRankInfo implements Parcelable, ApiMarker, RankItem, Marker {
    public int uid;//用户id
    public String nick;//用户名
    public int value;//收礼值
    public int level;//等级
    public String title;//等级名字

    @Override
    public String getName() {
        return this.nick;
    }

    @Override
    public String getContent() {
        return this.title;
    }

    @Override
    public int getId() {
        return this.uid;
    }

    @Override
    public String getAvatar() {
        // Built from uid by BitmapUtil on each call rather than stored, so it is neither parsed
        // nor parceled.
        return BitmapUtil.getAvatarUrl(this.uid, true);
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public int getTotal() {
        return this.value;
    }

    public void jsonToObject(JSONObject json) {
        uid = json.optInt("uid");
        nick = json.optString("nick");
        value = json.optInt("value");
        // Level and title come from popularity-prefixed keys, while uid, nick and value use plain
        // keys.
        level = json.optInt("popularityLevel");
        title = json.optString("popularityTitle");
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

    public PopularityRankInfo() {
    }

    protected PopularityRankInfo(Parcel in) {
        this.uid = in.readInt();
        this.nick = in.readString();
        this.value = in.readInt();
        this.level = in.readInt();
        this.title = in.readString();
    }

    public String toJsonString() {
        return GsonHelper.toJson(this);
    }

    public static final Parcelable.Creator<PopularityRankInfo> CREATOR = new PopularityRankInfoCreator();
}
