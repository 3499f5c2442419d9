/*
 * Holds one kit a user owns: ids, type, name, icon, resource, start and end times and a default
 * flag. It is parsed from JSON one item or one array at a time, and travels between components as
 * a Parcelable. Parsing never throws to its caller: bad items come back as null and parseList
 * drops them.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserKit implements Parcelable {
    public int uid;
    public int kitId;
    public int kitType;

    /**
     * Expire time.
     */
    public long endTime;
    public long startTime;
    public String name;
    public String icon;
    public String resource;
    public boolean isDefault;

    /**
     * Any exception, including the NullPointerException from a null json, is printed and turned
     * into a null return.
     */
    public static UserKit parseFromJson(JSONObject json) {
        try {
            UserKit result = new UserKit();
            result.uid = json.optInt("uid");
            result.kitId = json.optInt("kit_id");
            result.kitType = json.optInt("kit_type");
            result.name = json.optString("name");
            result.startTime = json.optLong("start_time");
            result.endTime = json.optLong("end_time");
            result.icon = json.optString("icon");
            result.resource = json.optString("resource");
            // Only the value 1 makes this a default kit; a missing key gives 0, so false.
            result.isDefault = json.optInt("default", 0) == 1;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always returns a non-null list: a null array gives an empty list, and non-object entries
     * give null from optJSONObject, so parseFromJson returns null and the entry is skipped.
     */
    public static List<UserKit> parseList(JSONArray array) {
        List<UserKit> result = new ArrayList<>();
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                UserKit kit = parseFromJson(array.optJSONObject(i));
                if (kit != null) {
                    result.add(kit);
                }
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly; the boolean travels as the
        // byte 1 or 0.
        dest.writeInt(this.uid);
        dest.writeInt(this.kitId);
        dest.writeInt(this.kitType);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeByte((byte) (this.isDefault ? 1 : 0));
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.resource);
    }

    public UserKit() {
    }

    protected UserKit(Parcel in) {
        this.uid = in.readInt();
        this.kitId = in.readInt();
        this.kitType = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        // Any byte other than 1 reads back as false.
        this.isDefault = in.readByte() == 1;
        this.name = in.readString();
        this.icon = in.readString();
        this.resource = in.readString();
    }

    public static final Creator<UserKit> CREATOR = new Creator<UserKit>() {
        @Override
        public UserKit createFromParcel(Parcel source) {
            return new UserKit(source);
        }

        @Override
        public UserKit[] newArray(int size) {
            return new UserKit[size];
        }
    };
}
