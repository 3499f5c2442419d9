// Stand-in for the Baidu location SDK's BDLocation: no location service here, so no fix is ever made and every
// field is empty.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel source) {
            return new BDLocation();
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };

    /** The result code of the fix (61 GPS, 161 network, 66 offline, 62 no location...). */
    public int getLocType() {
        return 0;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** There is nothing to write: every field is empty. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
