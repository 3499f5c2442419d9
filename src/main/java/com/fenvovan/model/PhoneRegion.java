/*
 * Carries one phone region as three strings, built from a JSON object, from a Parcel or directly.
 * Identity is the country code alone: equals and hashCode look only at countryCode. So two regions
 * with different names or area numbers but the same code count as equal.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.utils.Marker;

import org.json.JSONObject;

public class PhoneRegion implements Parcelable, Marker {

    public static final Creator<PhoneRegion> CREATOR = new PhoneRegionCreator();
    public String areaName;
    public String areaNumber;
    public String countryCode;

    public PhoneRegion() {
    }

    public static PhoneRegion fromJson(JSONObject json) {
        if (json != null) {
            try {
                PhoneRegion region = new PhoneRegion();
                // Returns null for a null object and also when any of the three keys is missing,
                // since getString throws and the catch swallows it.
                region.areaName = json.getString("areaName");
                region.areaNumber = json.getString("areaNumber");
                region.countryCode = json.getString("countryCode");
                return region;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof PhoneRegion) {
            return countryCode.equals(((PhoneRegion) o).countryCode);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null country code hashes to 0, so such regions share one hash bucket.
        return countryCode != null ? countryCode.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.areaName);
        dest.writeString(this.areaNumber);
        dest.writeString(this.countryCode);
    }

    public PhoneRegion(String areaName, String areaNumber, String countryCode) {
        this.areaName = areaName;
        this.areaNumber = areaNumber;
        this.countryCode = countryCode;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; changing one order without
     * the other shifts values between fields.
     */
    protected PhoneRegion(Parcel in) {
        this.areaName = in.readString();
        this.areaNumber = in.readString();
        this.countryCode = in.readString();
    }
}
