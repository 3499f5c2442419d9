/*
 * Models a response with a numeric code and a nested data object that holds a user, two integer
 * prices and rule text. Gson fills the fields by their @SerializedName keys, going from EggConfigg
 * into DataBean and then into UserBean. toString chains the nested toString calls, so one call
 * prints the whole tree.
 */
package com.bean;

import com.google.gson.annotations.SerializedName;

public class EggConfigg {

    @SerializedName("code")
    private int code;
    /**
     * Stays null when the data key is absent or null, so callers of getData must check it before
     * reading prices or the user.
     */
    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "EggConfigg{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }

    public static class DataBean {
        @SerializedName("user")
        private UserBean user;
        /**
         * Both prices are ints, so a missing key reads as 0, and a fractional or out-of-range JSON
         * number fails to parse.
         */
        @SerializedName("beanPrice")
        private int beanPrice;
        @SerializedName("pointPrice")
        private int pointPrice;
        @SerializedName("ruleText")
        private String ruleText;

        public int getBeanPrice() {
            return beanPrice;
        }

        public int getPointPrice() {
            return pointPrice;
        }

        public String getRuleText() {
            return ruleText;
        }

        public UserBean getUser() {
            return user;
        }

        public void setBeanPrice(int beanPrice) {
            this.beanPrice = beanPrice;
        }

        public void setPointPrice(int pointPrice) {
            this.pointPrice = pointPrice;
        }

        public void setRuleText(String ruleText) {
            this.ruleText = ruleText;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "user=" + user +
                    ", beanPrice=" + beanPrice +
                    ", pointPrice=" + pointPrice +
                    ", ruleText='" + ruleText + '\'' +
                    '}';
        }

        public static class UserBean {
            /**
             * uid is a String here, so a numeric id arrives as text.
             */
            @SerializedName("uid")
            private String uid;
            @SerializedName("nickname")
            private String nickname;
            /**
             * bean is kept as text while point is an int; Gson writes a JSON number into a String
             * field as its text, so {"bean":12} gives "12".
             */
            @SerializedName("bean")
            private String bean;
            @SerializedName("point")
            private int point;

            public String getBean() {
                return bean;
            }

            public String getNickname() {
                return nickname;
            }

            public int getPoint() {
                return point;
            }

            public String getUid() {
                return uid;
            }

            public void setBean(String bean) {
                this.bean = bean;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setPoint(int point) {
                this.point = point;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            @Override
            public String toString() {
                // Each string field is wrapped in quotes, so a null field prints as 'null'.
                return "UserBean{" +
                        "uid='" + uid + '\'' +
                        ", nickname='" + nickname + '\'' +
                        ", bean='" + bean + '\'' +
                        ", point=" + point +
                        '}';
            }
        }
    }
}
