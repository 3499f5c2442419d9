/*
 * Gson-mapped summary of one room session: user and room ids, start and end times, name and image
 * fields, income total, fan and praise gains, peak listeners and a list of senders. @Expose only
 * takes effect when the Gson instance excludes fields without it.
 */
package com.fenvovan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KtvSingStat {
    //寶石收入
    @Expose
    @SerializedName("total")
    public int total;

    /**
     * uid is a long here, while SenderInfo.uid is an int.
     */
    @Expose
    @SerializedName("uid")
    public long uid;

    @Expose
    @SerializedName("startTime")
    public long startTime;

    @Expose
    @SerializedName("endTime")
    public long endTime;

    @Expose
    @SerializedName("roomId")
    public int roomId;

    @Expose
    @SerializedName("nickname")
    public String nickname;

    @Expose
    @SerializedName("melodyName")
    public String melodyName;

    @Expose
    @SerializedName("headImage")
    public String headImage;

    //粉丝
    @Expose
    @SerializedName("fansAdd")
    public int fansAdd;

    //点赞总数
    @Expose
    @SerializedName("praise")
    public int praise;

    //峰值观众
    @Expose
    @SerializedName("listeners")
    public int listeners;

    @Expose
    @SerializedName("senderList")
    public List<SenderInfo> senderList;


    /**
     * Non-static inner class; its total is a double, while the outer total is an int.
     */
    public class SenderInfo {
        @Expose
        @SerializedName("uid")
        public int uid;

        @Expose
        @SerializedName("headImage")
        public String headImage;

        //寶石
        @Expose
        @SerializedName("total")
        public double total;

    }
}
