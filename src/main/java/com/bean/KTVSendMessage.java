/*
 * Models a typed message whose data object carries content text, a time, a MusicData payload, a
 * sender uid and a position. Gson maps the outer type and data keys, then the nested keys of
 * DataBean, including a second data key that holds the MusicData.
 */
package com.bean;

import com.google.gson.annotations.SerializedName;

import com.fenvovan.model.MusicData;

public class KTVSendMessage {
    @SerializedName("type")
    private String type;
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "KTVSendMessage{" +
                "type='" + type + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        @SerializedName("content")
        private String content;
        /**
         * time is a long, so values beyond the int range, such as millisecond counts, still fit.
         */
        @SerializedName("time")
        private long time;
        /**
         * This data key sits inside the outer data object, so JSON shaped like
         * {"data":{"data":{...}}} reaches this field.
         */
        @SerializedName("data")
        private MusicData musicData;
        /**
         * uid is an int, so a quoted numeric string still parses but a non-numeric one fails.
         */
        @SerializedName("uid")
        private int uid;
        @SerializedName("position")
        private String position;

        public String getContent() {
            return content;
        }

        public MusicData getMusicData() {
            return musicData;
        }

        public String getPosition() {
            return position;
        }

        public long getTime() {
            return time;
        }

        public int getUid() {
            return uid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setMusicData(MusicData musicData) {
            this.musicData = musicData;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "content='" + content + '\'' +
                    ", time=" + time +
                    ", musicData=" + musicData +
                    ", uid=" + uid +
                    ", position='" + position + '\'' +
                    '}';
        }
    }
}
