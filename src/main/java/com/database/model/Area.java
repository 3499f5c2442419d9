/*
 * Holds one row of the area table, built from a Cursor or passed between processes as a Parcel.
 * Each setter stores its field and also puts it into a private ContentValues under the AreaTable
 * column name, so building from a Cursor fills both. The Parcel constructor assigns fields
 * directly and leaves that map empty.
 */
package com.database.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.database.table.AreaTable;

/**
 * Area数据实体类
 */
public class Area implements Parcelable {
    private long rowId;
    private String areaId;
    private String areaName;
    /**
     * Filled only through the setters, keyed by AreaTable column names.
     */
    private ContentValues contentValues = new ContentValues();
    public static final Creator<Area> CREATOR = new AreaCreator();

    public void setRowId(long rowId) {
        this.rowId = rowId;
        contentValues.put(AreaTable._ID, this.rowId);
    }


    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
        contentValues.put(AreaTable.AREA_NAME, this.areaName);
    }

    @Override
    public String toString() {
        return areaName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rowId);
        dest.writeString(areaId);
        dest.writeString(areaName);
    }

    public Area() {
    }

    /**
     * Reads in the same order writeToParcel writes: rowId, then areaId, then areaName.
     */
    protected Area(Parcel in) {
        rowId = in.readLong();
        areaId = in.readString();
        areaName = in.readString();
    }

    public Area(Cursor c) {
        this(c, false);
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
        contentValues.put(AreaTable.AREA_ID, this.areaId);
    }

    public Area(Cursor c, boolean hasPrefix) {
        // With hasPrefix each lookup adds the table name and an underscore, so AREA_ID is looked
        // up as "area_area_id". Otherwise the plain column names are used.
        String cols = "";
        if (hasPrefix) {
            cols = AreaTable.TABLE_NAME + "_";
        }
        this.setRowId(c.getLong(c.getColumnIndex(cols + AreaTable._ID)));
        this.setAreaId(c.getString(c.getColumnIndex(cols + AreaTable.AREA_ID)));
        this.setAreaName(c.getString(c.getColumnIndex(cols + AreaTable.AREA_NAME)));
    }
}
