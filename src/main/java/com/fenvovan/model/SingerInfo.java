/*
 * Builds singers from JSON, one object at a time or from a whole array, and passes them between
 * Android components as a Parcelable. The Parcel constructor reads id and then name, the order
 * writeToParcel writes them.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A singer of the singer list: id and name.
 */
public class SingerInfo implements Parcelable {
    public int id;
    public String name;

    public static final Creator<SingerInfo> CREATOR = new SingerInfoCreator();

    /**
     * json must not be null; missing keys give id 0 and an empty name.
     */
    public SingerInfo(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
    }

    /**
     * A null array gives an empty list; entries that are not objects are skipped.
     */
    public static List<SingerInfo> listFromJson(JSONArray array) {
        List<SingerInfo> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        // For an array like [{"id":3}, 5] only the first entry becomes a singer, because
        // optJSONObject returns null for the number.
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(new SingerInfo(json));
            }
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    SingerInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }
}
