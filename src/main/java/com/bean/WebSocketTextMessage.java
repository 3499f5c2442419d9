/*
 * Gson-mapped text message: an outer type string plus a DataBean holding content, sender and
 * receiver ids, a sender nickname and three long counters. The JSON key type appears at both
 * levels with different Java types, a String outside and an int inside, and each binds only within
 * its own class. Nothing here checks, orders or derives values; getters and setters pass values
 * straight through.
 */
package com.bean;

import com.google.gson.annotations.SerializedName;

public class WebSocketTextMessage {
    @SerializedName("data")
    private DataBean data;
    /**
     * A String here, unlike DataBean.type below, which is an int under the same key name.
     */
    @SerializedName("type")
    private String type;

    public DataBean getData() {
        return this.data;
    }

    public String getType() {
        return this.type;
    }

    public void setData(DataBean dataBean) {
        this.data = dataBean;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String toString() {
        return "WebSocketTextMessage{type='" + this.type + '\'' + ", data=" + this.data + '}';
    }

    public static class DataBean {
        @SerializedName("content")
        private String content;
        /**
         * from and to are int while msgid, seq and timestamp are long, so only the latter three
         * can hold values above 2147483647.
         */
        @SerializedName("from")
        private int from;
        @SerializedName("msgid")
        private long msgid;
        /**
         * send_nick maps to sendNick only through this annotation; without it the underscore key
         * would no longer match.
         */
        @SerializedName("send_nick")
        private String sendNick;
        @SerializedName("seq")
        private long seq;
        @SerializedName("timestamp")
        private long timestamp;
        @SerializedName("to")
        private int to;
        @SerializedName("type")
        private int type;

        public String getContent() {
            return this.content;
        }

        public int getFrom() {
            return this.from;
        }

        public long getMsgid() {
            return this.msgid;
        }

        public String getSendNick() {
            return this.sendNick;
        }

        public long getSeq() {
            return this.seq;
        }

        public long getTimestamp() {
            return this.timestamp;
        }

        public int getTo() {
            return this.to;
        }

        public int getType() {
            return this.type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public void setMsgid(long msgid) {
            this.msgid = msgid;
        }

        public void setSendNick(String sendNick) {
            this.sendNick = sendNick;
        }

        public void setSeq(long seq) {
            this.seq = seq;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setTo(int to) {
            this.to = to;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * The int type is printed inside quotes, so type 3 shows as type='3' and looks like text
         * in logs though the field is numeric; content and sendNick are quoted too, with null
         * showing as 'null'.
         */
        public String toString() {
            return "DataBean{timestamp=" + this.timestamp + ", type='" + this.type + '\'' + ", seq=" + this.seq + ", content='" + this.content + '\'' + ", from=" + this.from + ", to=" + this.to + ", msgid=" + this.msgid + ", sendNick='" + this.sendNick + '\'' + '}';
        }
    }
}
