package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds PersonInfo through its Parcel constructor; newArray returns nulls of that size.
 */
final class PersonInfoCreator implements Parcelable.Creator<PersonInfo> {
    @Override
    public PersonInfo createFromParcel(Parcel source) {
        return new PersonInfo(source);
    }

    @Override
    public PersonInfo[] newArray(int size) {
        return new PersonInfo[size];
    }
}
