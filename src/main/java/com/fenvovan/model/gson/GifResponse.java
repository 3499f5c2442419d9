/*
 * Gson model for a gift list reply: a status code plus a data object that splits the gifts into
 * three lists, small, big and package. Gson fills the fields by name, so the field names and
 * annotation set the JSON keys.
 */
package com.fenvovan.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GifResponse {
    private int code;
    /**
     * Stays null when the reply has no data key; callers should check before reading the lists.
     */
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
        return "GifResponse{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }

    public static class DataBean {
        private List<GiftInfo> small;
        private List<GiftInfo> big;
        /**
         * The JSON key is package, a reserved word in Java, so the field is named packageX and
         * mapped to it here.
         */
        @SerializedName("package")
        private List<GiftInfo> packageX;

        public List<GiftInfo> getSmall() {
            return small;
        }

        public List<GiftInfo> getBig() {
            return big;
        }

        public List<GiftInfo> getPackageX() {
            return packageX;
        }

        public void setSmall(List<GiftInfo> small) {
            this.small = small;
        }

        public void setBig(List<GiftInfo> big) {
            this.big = big;
        }

        public void setPackageX(List<GiftInfo> packageX) {
            this.packageX = packageX;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "small=" + small +
                    ", big=" + big +
                    ", packageX=" + packageX +
                    '}';
        }
    }
}
