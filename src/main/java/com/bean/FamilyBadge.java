/*
 * Describes one badge whose text fields are read by @SerializedName and marked @Expose, so an
 * Expose-filtering Gson such as GSONUtil.toJsonExposed still writes all six. Both times are stored
 * as strings, and getEndTime and getEndTimeStr convert endTime on every call.
 */
package com.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FamilyBadge {
    @Expose
    @SerializedName("badgeId")
    public String badgeId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("desc")
    public String desc;
    @Expose
    @SerializedName("url")
    public String url;
    @Expose
    @SerializedName("firstTime")
    public String firstTime;
    @Expose
    @SerializedName("endTime")
    public String endTime; // 结束时间  时间戳

    public String getBadgeId() {
        return badgeId;
    }

    public String getDesc() {
        return desc;
    }

    public long getEndTime() {
        // Returns 0 when endTime is null or not a whole number, since the parse exception is
        // swallowed. Otherwise it returns the stored number unscaled.
        long lEndTime = 0;
        try {
            lEndTime = Long.parseLong(endTime);
        } catch (Exception ignore) {
        }
        return lEndTime;
    }

    public String getEndTimeStr() {
        // 定义日期格式化对象
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        // Unlike getEndTime, this throws NumberFormatException when endTime is null or not
        // numeric.
        long lEndTime = Long.parseLong(endTime);
        // The stored value is treated as seconds and scaled to milliseconds, so "86400" becomes
        // 86400000 ms. SimpleDateFormat then formats it in the device's default time zone.
        Date dEndTime = new Date(lEndTime * 1000);
        return sdf.format(dEndTime);
    }

    public String getFirstTime() {
        return firstTime;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "FamilyBadge{" +
                "badgeId='" + badgeId + '\'' +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                ", firstTime='" + firstTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
