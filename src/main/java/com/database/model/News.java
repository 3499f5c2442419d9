/*
 * Holds one news item's ids, timestamps, counters and text, plus an extras map, and passes it
 * between processes as a Parcel. writeToParcel and the package-private Parcel constructor must
 * handle the fields in the same order. That order differs from the declaration order: title comes
 * after viewCount, and extras comes last.
 */
package com.database.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * 新闻信息
 */
public class News implements Parcelable {

    /**
     * Starts as an empty string rather than null, as summary does.
     */
    private String title = "";
    private int categoryId;
    private int sourceId;
    private long createTime;
    private long updateTime;
    private long publishTime;
    private int viewCount;
    private int status;
    private int priority;
    private int sortIndex;
    private String summary = "";

    /**
     * Written as a nested Parcelable with flags 0, and read back using the ContentValues class
     * loader.
     */
    private ContentValues extras = new ContentValues();
    public static final Creator<News> CREATOR = new NewsCreator();
    private static SparseArray<News> cache = new SparseArray<News>();

    public News() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeInt(this.sourceId);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.publishTime);
        dest.writeInt(this.viewCount);
        dest.writeString(this.title);
        dest.writeInt(this.status);
        dest.writeInt(this.priority);
        dest.writeInt(this.sortIndex);
        dest.writeString(this.summary);
        dest.writeParcelable(this.extras, 0);
    }

    /**
     * Package-private, so only code in this package can rebuild a News from a Parcel this way.
     */
    News(Parcel in) {
        this.categoryId = in.readInt();
        this.sourceId = in.readInt();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.publishTime = in.readLong();
        this.viewCount = in.readInt();
        this.title = in.readString();
        this.status = in.readInt();
        this.priority = in.readInt();
        this.sortIndex = in.readInt();
        this.summary = in.readString();
        this.extras = in.readParcelable(ContentValues.class.getClassLoader());
    }

}
