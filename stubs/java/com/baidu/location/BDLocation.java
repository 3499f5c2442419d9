// Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient hands it on from the device's
// LocationManager (latitude, longitude and the result code) with the address the device's Geocoder gives for it
// (country name, admin area, locality, sub-locality, thoroughfare), or none.
package com.baidu.location;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {
    /** Result codes of a fix: by GPS, by the network. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel source) {
            return new BDLocation(source.readInt(), source.readDouble(), source.readDouble(),
                    (Address) source.readParcelable(Address.class.getClassLoader()));
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;

    public BDLocation(int locType, double latitude, double longitude, Address address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    /** The result code of the fix (61 GPS, 161 network, 66 offline, 62 no location...). */
    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return address == null ? null : address.getCountryName();
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }

    public String getStreet() {
        return address == null ? null : address.getThoroughfare();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(locType);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeParcelable(address, flags);
    }
}
