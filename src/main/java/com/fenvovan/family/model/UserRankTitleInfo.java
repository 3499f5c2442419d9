package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Head of a user's gift ranking page: the user, the level reached with its title, the score, and
 * the page title and subtitle. upgradeTip is filled in by the page once the next level is known.
 */
public class UserRankTitleInfo implements Parcelable {
    public int uid;
    public String avatarUrl;
    public int level;
    public String nick;
    public String levelTitle;
    public String title;
    public String subTitle;
    public int score;
    public String upgradeTip;

    public UserRankTitleInfo(int uid, String avatarUrl, int level, String nick, String levelTitle,
                             String title, String subTitle, int score) {
        this.uid = uid;
        this.avatarUrl = avatarUrl;
        this.level = level;
        this.nick = nick;
        this.levelTitle = levelTitle;
        this.title = title;
        this.subTitle = subTitle;
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor below.
        dest.writeInt(this.uid);
        dest.writeString(this.avatarUrl);
        dest.writeInt(this.level);
        dest.writeString(this.nick);
        dest.writeString(this.levelTitle);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeInt(this.score);
        dest.writeString(this.upgradeTip);
    }

    protected UserRankTitleInfo(Parcel in) {
        this.uid = in.readInt();
        this.avatarUrl = in.readString();
        this.level = in.readInt();
        this.nick = in.readString();
        this.levelTitle = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.score = in.readInt();
        this.upgradeTip = in.readString();
    }

    public static final Parcelable.Creator<UserRankTitleInfo> CREATOR = new UserRankTitleInfoCreator();
}
