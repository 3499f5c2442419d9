package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a share sheet hands to the share targets: a title, the text, the link and an image, plus
 * the song being shared when there is one. extra is passed on as the song share's extra text.
 */
public class ShareInfo implements Parcelable {
    public long id;
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public SongSummary song;
    public String extra;

    public static final Creator<ShareInfo> CREATOR = new ShareInfoCreator();

    public ShareInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in exactly the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeParcelable(song, flags);
        dest.writeString(extra);
    }

    ShareInfo(Parcel in) {
        id = in.readLong();
        title = in.readString();
        content = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        song = in.readParcelable(SongSummary.class.getClassLoader());
        extra = in.readString();
    }
}
