/*
 * One loudspeaker message shown in the scrolling notice bar: who sent it and what it says, mapped
 * by @SerializedName keys.
 */
package com.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LaBaNotice {
    @Expose
    @SerializedName("uid")
    private int uid;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("time")
    private long time;

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Strings are shown in single quotes and a null prints as null, e.g. LaBaNotice{uid=7,
        // nickname='a', content='hi', time=0}.
        return "LaBaNotice{" +
                "uid=" + uid +
                ", nickname='" + nickname + '\'' +
                ", content='" + content + '\'' +
                ", time=" + time +
                '}';
    }
}
