/*
 * Holds a response with a numeric code and a data object carrying a price and a list of LaBaNotice
 * entries, all mapped by @SerializedName keys.
 */
package com.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LaBaNoticeResponse {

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

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LaBaNotice{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }

    public static class DataBean {
        @Expose
        @SerializedName("price")
        private int price;
        @Expose
        @SerializedName("list")
        private List<LaBaNotice> list;

        public List<LaBaNotice> getList() {
            return list;
        }

        public int getPrice() {
            return price;
        }

        public void setList(List<LaBaNotice> list) {
            this.list = list;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "price=" + price +
                    ", list=" + list +
                    '}';
        }
    }
}
