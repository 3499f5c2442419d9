/*
 * Another reply shape: a code, a message and a DataBean payload whose OwnerBean nests one level
 * deeper. Each field carries a Gson @SerializedName, so the JSON keys stay fixed even if Java
 * fields are renamed. isSuccess is the only method that derives anything, and it looks only at the
 * code; payload and message are never consulted. Everything else stores and returns references or
 * primitives without checks.
 */
package com.bean;

import com.google.gson.annotations.SerializedName;

public class OpenBoxResult {
    /**
     * The key equals the field name today; the annotation pins it, so renaming the field alone
     * does not change what Gson reads or writes.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private DataBean data;
    @SerializedName("message")
    private String message;

    public int getCode() {
        return this.code;
    }

    public DataBean getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * True only for code 0: code 0 gives true, code 1 or -1 gives false. A new object, or one
     * whose code was never set, also has code 0 and so counts as successful even with null data.
     */
    public boolean isSuccess() {
        return this.code == 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean dataBean) {
        this.data = dataBean;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String toString() {
        return "OpenBoxResult{code=" + this.code + ", data=" + this.data + ", message='" + this.message + '\'' + '}';
    }

    public static class DataBean {
        @SerializedName("createTime")
        private long createTime;
        @SerializedName("id")
        private String id;
        @SerializedName("mess")
        private String mess;
        @SerializedName("owner")
        private OwnerBean owner;
        @SerializedName("qty")
        private int qty;
        @SerializedName("roomId")
        private int roomId;
        @SerializedName("toUid")
        private int toUid;
        @SerializedName("topCoin")
        private int topCoin;
        @SerializedName("totalCoin")
        private int totalCoin;
        @SerializedName("totalQty")
        private int totalQty;
        @SerializedName("type")
        private int type;

        public long getCreateTime() {
            return this.createTime;
        }

        public String getId() {
            return this.id;
        }

        public String getMess() {
            return this.mess;
        }

        public OwnerBean getOwner() {
            return this.owner;
        }

        public int getQty() {
            return this.qty;
        }

        public int getRoomId() {
            return this.roomId;
        }

        public int getToUid() {
            return this.toUid;
        }

        public int getTopCoin() {
            return this.topCoin;
        }

        public int getTotalCoin() {
            return this.totalCoin;
        }

        public int getTotalQty() {
            return this.totalQty;
        }

        public int getType() {
            return this.type;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMess(String mess) {
            this.mess = mess;
        }

        public void setOwner(OwnerBean ownerBean) {
            this.owner = ownerBean;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public void setToUid(int toUid) {
            this.toUid = toUid;
        }

        public void setTopCoin(int topCoin) {
            this.topCoin = topCoin;
        }

        public void setTotalCoin(int totalCoin) {
            this.totalCoin = totalCoin;
        }

        public void setTotalQty(int totalQty) {
            this.totalQty = totalQty;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Only id and mess are quoted; owner expands through OwnerBean.toString, or prints null
         * when unset.
         */
        public String toString() {
            return "DataBean{id='" + this.id + '\'' + ", type=" + this.type + ", roomId=" + this.roomId + ", createTime=" + this.createTime + ", owner=" + this.owner + ", toUid=" + this.toUid + ", totalCoin=" + this.totalCoin + ", qty=" + this.qty + ", totalQty=" + this.totalQty + ", topCoin=" + this.topCoin + ", mess='" + this.mess + '\'' + '}';
        }

        public static class OwnerBean {
            @SerializedName("nickname")
            private String nickname;
            /**
             * totalCoins, with a trailing s, is a separate key from the payload's totalCoin; the
             * two are never compared or combined here.
             */
            @SerializedName("totalCoins")
            private int totalCoins;
            @SerializedName("userId")
            private int userId;

            public String getNickname() {
                return this.nickname;
            }

            public int getTotalCoins() {
                return this.totalCoins;
            }

            public int getUserId() {
                return this.userId;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setTotalCoins(int totalCoins) {
                this.totalCoins = totalCoins;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String toString() {
                return "OwnerBean{userId=" + this.userId + ", nickname='" + this.nickname + '\'' + ", totalCoins=" + this.totalCoins + '}';
            }
        }
    }
}
