/*
 * Gson model for a reply about the people who gave gifts, plus the singer, song and totals it
 * relates to. The data object and its singer and song parts also implement Parcelable, so a parsed
 * result can go into an Intent or Bundle. Each writeToParcel and its matching Parcel constructor
 * must handle fields in the same order, and each type's CREATOR rebuilds it on the receiving side.
 */
package com.fenvovan.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GiftPeopleDataInfo {
    public static class GiftPeopleDataInfo_ implements Parcelable{

        @Expose
        @SerializedName("singer")
        public SingerInfo_ singer;

        @Expose
        @SerializedName("list")
        public List<GiftPeopleInfo> list;

        @Expose
        @SerializedName("total")
        public int total;

        @Expose
        @SerializedName("song")
        public SongInfo_ song;

        @Expose
        @SerializedName("beanTotal")
        public long beanTotal;

        @Expose
        @SerializedName("pointTotal")
        public long pointTotal;


        public static class SingerInfo_ implements Parcelable{

            @Expose
            @SerializedName("id")
            public long id;

            @Expose
            @SerializedName("name")
            public String name;


            public SingerInfo_ (){}

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The id goes first and the name second; the Parcel constructor below reads them
                // back in that same order.
                dest.writeLong(id);
                dest.writeString(name);
            }

            protected SingerInfo_  (Parcel in) {
                id= in.readLong();
                name =in.readString();
            }

            /**
             * The Parcelable mechanism needs this static CREATOR to rebuild a SingerInfo_, and
             * newArray gives it typed arrays.
             */
            public static final Creator<SingerInfo_> CREATOR = new Creator<SingerInfo_>() {
                @Override
                public SingerInfo_ createFromParcel(Parcel in) {
                    return new SingerInfo_(in);
                }

                @Override
                public SingerInfo_[] newArray(int size) {
                    return new SingerInfo_[size];
                }
            };
        }

        public static class SongInfo_ implements Parcelable{

            @Expose
            @SerializedName("id")
            public long id;

            @Expose
            @SerializedName("name")
            public String name;

            public SongInfo_ (){}

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeString(name);
            }

            protected SongInfo_(Parcel in) {
                id= in.readLong();
                name =in.readString();
            }

            /**
             * Rebuilds a SongInfo_ through the protected constructor, which reads the id and then
             * the name.
             */
            public static final Creator<SongInfo_> CREATOR = new Creator<SongInfo_>() {
                @Override
                public SongInfo_ createFromParcel(Parcel in) {
                    return new SongInfo_(in);
                }

                @Override
                public SongInfo_[] newArray(int size) {
                    return new SongInfo_[size];
                }
            };
        }

        public GiftPeopleDataInfo_ (){}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is singer, list, total, song, beanTotal, pointTotal, and the Parcel
            // constructor reads in exactly this order. A new field has to be written here and read
            // there at the same position.
            dest.writeParcelable(singer, flags);
            dest.writeList(list);
            dest.writeInt(total);
            dest.writeParcelable(song, flags);
            dest.writeLong(beanTotal);
            dest.writeLong(pointTotal);
        }

        protected GiftPeopleDataInfo_ (Parcel in) {
            // The nested class's loader lets the Parcel find SingerInfo_ when it rebuilds it; a
            // null singer comes back as null.
            singer = (SingerInfo_)in.readParcelable(SingerInfo_.class.getClassLoader());
            // readList adds items to a list that already exists, so a new one is made before it is
            // called.
            list   = new ArrayList<>();
            // The items are written with writeList, so GiftPeopleInfo has to be something a Parcel
            // can write, and its loader is passed so each item can be rebuilt.
            in.readList(list, GiftPeopleInfo.class.getClassLoader());
            total  = in.readInt();
            song   = (SongInfo_)in.readParcelable(SongInfo_.class.getClassLoader());
            beanTotal  = in.readLong();
            pointTotal = in.readLong();
        }

        public static final Creator<GiftPeopleDataInfo_> CREATOR = new Creator<GiftPeopleDataInfo_>() {
            @Override
            public GiftPeopleDataInfo_ createFromParcel(Parcel in) {
                return new GiftPeopleDataInfo_ (in);
            }

            @Override
            public GiftPeopleDataInfo_[] newArray(int size) {
                return new GiftPeopleDataInfo_[size];
            }
        };
    }
    public int code;
    public GiftPeopleDataInfo_ data;
}
