/*
 * Describes a user in short form: uid, nickname, avatar, follow and VIP flags, display tags and
 * whether a login password is set. toObject fills it from JSON, pulling the tags from
 * UserDisplayUtils, and writeToParcel with the Parcel constructor carries it between Android
 * components. The parcel sides write and read in the same order: uid, nickname, head URL, the
 * three flag bytes, then tags. Changing one side without the other shifts every later value.
 */
package com.fenvovan.ktv.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.ktv.utils.UserDisplayUtils;
import com.fenvovan.util.StringHelper;
import com.fenvovan.widget.JsonBindable;

import org.json.JSONObject;

public class SimpleUserInfo implements JsonBindable, Parcelable {
    public int uid;
    public String nickname;
    public String headUrl;
    public boolean focused;
    public boolean vip;
    public String[] tags;
    public boolean hasLoginPassword;

    public SimpleUserInfo() {

    }

    @Override
    public void toObject(JSONObject json) {
        this.uid = json.optInt("uid");
        this.nickname = json.optString("nick");
        // This result replaces the "nick" value read on the line above, so that earlier read has
        // no lasting effect.
        this.nickname = StringHelper.optFirstString(json, "nick", "name");
        this.focused = json.optBoolean("focus");
        this.vip = json.optBoolean("isVIP");
        this.tags = UserDisplayUtils.parseTileIcons(json);
        this.hasLoginPassword = json.optBoolean("hasLoginPassword");
        // Missing "head" gives an empty string rather than null.
        this.headUrl = json.optString("head");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.nickname);
        dest.writeString(this.headUrl);
        // Each boolean takes one byte, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.focused ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasLoginPassword ? (byte) 1 : (byte) 0);
        // A null tags array is written as a null marker, and createStringArray reads it back as
        // null.
        dest.writeStringArray(this.tags);
    }

    protected SimpleUserInfo(Parcel in) {
        this.uid = in.readInt();
        this.nickname = in.readString();
        this.headUrl = in.readString();
        this.focused = in.readByte() != 0;
        this.vip = in.readByte() != 0;
        this.hasLoginPassword = in.readByte() != 0;
        // Read last, matching its place at the end of writeToParcel.
        this.tags = in.createStringArray();
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        // Debug text with only uid and nickname.
        return "SimpleUserInfo{" +
                "uid=" + uid +
                ", nick='" + nickname + '\'' +
                '}';
    }

    /**
     * Android finds this creator by the static field name CREATOR.
     */
    public static final Parcelable.Creator<SimpleUserInfo> CREATOR = new SimpleUserInfoCreator();
}
