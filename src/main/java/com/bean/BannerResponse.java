/*
 * Holds a response with a numeric code and a list of BannerInfo read from the data key through
 * @SerializedName. A missing code reads as 0 and a missing data key leaves the list null.
 */
package com.bean;

import com.fenvovan.model.BannerInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerResponse {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private List<BannerInfo> bannerDataList;

    public List<BannerInfo> getBannerDataList() {
        return bannerDataList;
    }

    public int getCode() {
        return code;
    }

    public void setBannerDataList(List<BannerInfo> bannerDataList) {
        this.bannerDataList = bannerDataList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "BannerResponse{" +
                "code=" + code +
                ", bannerDataList=" + bannerDataList +
                '}';
    }
}
