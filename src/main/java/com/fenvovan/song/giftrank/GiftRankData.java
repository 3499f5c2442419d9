package com.fenvovan.song.giftrank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A song's gift ranking as the launching screen hands it over (Gson): the song, its singer and one
 * entry per giver and gift kind ("point" or "bean").
 */
public class GiftRankData {
    @Expose
    @SerializedName("song")
    public SongPart song;
    @Expose
    @SerializedName("singer")
    public SingerPart singer;
    @Expose
    @SerializedName("items")
    public List<GiftRankItem> items;

    public static class SongPart {
        @Expose
        @SerializedName("title")
        public String title;
    }

    public static class SingerPart {
        @Expose
        @SerializedName("id")
        public long id;
        @Expose
        @SerializedName("name")
        public String name;
    }

    public static class GiftRankItem implements java.io.Serializable {
        @Expose
        @SerializedName("type")
        public String type;
        @Expose
        @SerializedName("uid")
        public int uid;
        @Expose
        @SerializedName("nickname")
        public String nickname;
        @Expose
        @SerializedName("value")
        public long value;
    }
}
