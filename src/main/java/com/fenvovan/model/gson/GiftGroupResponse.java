/*
 * Gson model for a reply that groups gifts by name: a status code and a list of named groups, each
 * with its own list of gifts. isOk reads the code to tell success from failure.
 */
package com.fenvovan.model.gson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GiftGroupResponse {

    @SerializedName("code")
    private int code = -1;

    @SerializedName("data")
    private List<DataBean> datas;

    public int getCode() {
        return code;
    }

    public List<DataBean> getDatas() {
        return datas;
    }

    /**
     * Success means exactly 0; the default -1 and any other value count as failure.
     */
    public boolean isOk() {
        return code == 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDatas(List<DataBean> datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        return "GifResponse{" +
                "code=" + code +
                ", datas=" + datas +
                '}';
    }

    public static class DataBean {

        @SerializedName("name")
        private String name;

        @SerializedName("list")
        private ArrayList<GiftInfo> list;

        public ArrayList<GiftInfo> getList() {
            return list;
        }

        public String getName() {
            return name;
        }

        public void setList(ArrayList<GiftInfo> list) {
            this.list = list;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "name='" + name + '\'' +
                    ", list=" + list +
                    '}';
        }
    }
}
