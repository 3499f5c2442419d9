/*
 * A user title record, built from JSON by parse or parseList and passed along as a Parcelable.
 * parse maps the keys id, name, desc and show to titleId, titleName, description and showTime, and
 * the other keys to fields of the same name. parseList skips entries for which parse returns null.
 * The parcel methods use one shared field order and store overdue as a single byte.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTitle implements Parcelable {
    public int titleId;
    public String titleName;
    public String description;
    public String tag;
    public String url;
    public boolean overdue; //是否过期
    public long endTime;    //到期时间
    public long firstTime;
    public int weight;      //权重
    public long showTime;

    public UserTitle() {
    }

    /**
     * Missing keys give 0, false or empty strings, because the opt methods do not throw for
     * missing keys. null is returned only when an exception is caught, for example when jo itself
     * is null.
     */
    public static UserTitle parse(JSONObject jo){
        try {
            UserTitle title = new UserTitle();
            title.titleId = jo.optInt("id");
            title.titleName = jo.optString("name");
            title.description = jo.optString("desc");
            title.tag = jo.optString("tag");
            title.url = jo.optString("url");
            title.overdue = jo.optBoolean("overdue");
            title.endTime = jo.optLong("endTime");
            title.firstTime = jo.optLong("firstTime");
            title.weight = jo.optInt("weight");
            title.showTime = jo.optLong("show");

            return title;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Never returns null: a null array gives an empty list. A non-object element makes
     * optJSONObject return null, so parse returns null and that element is skipped; for example,
     * [{"id":1}, 5] yields one title.
     */
    public static List<UserTitle> parseList(JSONArray ja){
        List<UserTitle> titles = new ArrayList<>();
        if(ja != null){
            int size = ja.length();
            for (int i = 0; i < size; i++) {
                JSONObject jo = ja.optJSONObject(i);
                UserTitle title = UserTitle.parse(jo);
                if(title != null){
                    titles.add(title);
                }
            }
        }
        return titles;
    }

    /**
     * Must stay in the same order as the Parcel constructor below: ints, strings, a byte, then
     * longs and int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.titleId);
        dest.writeString(this.titleName);
        dest.writeString(this.description);
        dest.writeString(this.tag);
        dest.writeString(this.url);
        dest.writeByte(this.overdue ? (byte) 1 : (byte) 0);
        dest.writeLong(this.endTime);
        dest.writeLong(this.firstTime);
        dest.writeInt(this.weight);
        dest.writeLong(this.showTime);
    }

    protected UserTitle(Parcel in) {
        this.titleId = in.readInt();
        this.titleName = in.readString();
        this.description = in.readString();
        this.tag = in.readString();
        this.url = in.readString();
        this.overdue = in.readByte() != 0;
        this.endTime = in.readLong();
        this.firstTime = in.readLong();
        this.weight = in.readInt();
        this.showTime = in.readLong();
    }

    public static final Creator<UserTitle> CREATOR = new UserTitleCreator();

    @Override
    public int describeContents() {
        return 0;
    }
}
