/*
 * Models a typed message nested three levels deep: the outer type and data, then a sender id and a
 * long timestamp, then a content object with its own int type, int timestamp and data string. Gson
 * follows the same chain through the @SerializedName keys. toString prints it the same way by
 * calling each nested toString.
 */
package com.bean;

import com.google.gson.annotations.SerializedName;

public class KtvMessage {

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
        return "KtvMessage{" +
                "type='" + type + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {
        /**
         * from is an int, and a missing key reads as 0.
         */
        @SerializedName("from")
        private int from;
        @SerializedName("timestamp")
        private long timestamp;
        @SerializedName("content")
        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }

        public int getFrom() {
            return from;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public void setFrom(int from) {
            this.from = from;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "from=" + from +
                    ", timestamp=" + timestamp +
                    ", content=" + content +
                    '}';
        }

        public static class ContentBean {
            @SerializedName("type")
            private int type;
            /**
             * This inner timestamp is an int while the outer one is a long, so a value above
             * 2147483647, such as a millisecond count, fails to parse here.
             */
            @SerializedName("timestamp")
            private int timestamp;
            /**
             * data is read as text: a JSON string, number or boolean becomes a String, while an
             * object or array in this place fails to parse.
             */
            @SerializedName("data")
            private String data;

            public String getData() {
                return data;
            }

            public int getTimestamp() {
                return timestamp;
            }

            public int getType() {
                return type;
            }

            public void setData(String data) {
                this.data = data;
            }

            public void setTimestamp(int timestamp) {
                this.timestamp = timestamp;
            }

            public void setType(int type) {
                this.type = type;
            }

            @Override
            public String toString() {
                return "ContentBean{" +
                        "type=" + type +
                        ", timestamp=" + timestamp +
                        ", data='" + data + '\'' +
                        '}';
            }
        }
    }
}
