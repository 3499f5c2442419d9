/*
 * The reply naming the websocket server of a room: a numeric code and a data object with the
 * connect url, mapped by @SerializedName keys.
 */
package com.bean;

import com.google.gson.annotations.SerializedName;

public class RoomServer {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The websocket url, with its query string already started (callers append
         * "&password=").
         */
        @SerializedName("connect_url")
        private String connect_url;

        public String getConnect_url() {
            return connect_url;
        }

        public void setConnect_url(String connect_url) {
            this.connect_url = connect_url;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "connect_url='" + connect_url + '\'' +
                    '}';
        }
    }
}
