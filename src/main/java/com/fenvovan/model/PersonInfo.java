/*
 * Carries a user's profile: counts, five scores, a level, times, texts and a last-active date,
 * passed between components as a Parcelable. readFromParcel and writeToParcel must list the same
 * fields in the same order. verified and version are not part of the parcel, so a rebuilt object
 * keeps their defaults, and tags is replaced by an empty list.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonInfo implements Parcelable 
{
	private int sex = 0;

	private int fanCount = 0;

	private int followCount = 0;

	private int songCount = 0;

	private int workCount = 0;

	private int likeCount = 0;

	private int commentCount = 0;

	private int scoreOne = 0;

	private int scoreTwo = 0;

	private int scoreThree = 0;

	private int scoreFour = 0;

	private int scoreFive = 0;

	private int level = 0;

	private long createTime = 0;

	private long updateTime = 0;

	private String nickname = "";

	private String signature = "";

	private String area = "";

	public String avatarUrl = "";

	private String backgroundUrl = "";

	private String hometown = "";

	private boolean verified = false;

	private String badge = "";
	
	private int version = 1;

	private String phone = "";

	private String birthdayText = "19000101";

	/**
	 * Year 0 in this Date constructor means 1900, so the default is 1 January 1900 at local
	 * midnight.
	 */
	private Date lastActive = new Date(0, 0, 1);

	private List<Object> tags = new ArrayList<Object>();

	public PersonInfo() {
		
	}

	/**
	 * Reads thirteen ints, two longs, nine strings and a final long for lastActive, matching
	 * writeToParcel; a shift in either method misreads every later field.
	 */
	public void readFromParcel(Parcel in) {
		sex         = in.readInt();
		fanCount    = in.readInt();
		followCount = in.readInt();
		songCount   = in.readInt();
		workCount   = in.readInt();
		likeCount   = in.readInt();
		commentCount= in.readInt();
		scoreOne    = in.readInt();
		scoreTwo    = in.readInt();
		scoreThree  = in.readInt();
		scoreFour   = in.readInt();
		scoreFive   = in.readInt();
		level       = in.readInt();
		createTime  = in.readLong();
		updateTime  = in.readLong();
		nickname    = in.readString();
		signature   = in.readString();
		area        = in.readString();
		avatarUrl   = in.readString();
		backgroundUrl = in.readString();
		hometown    = in.readString();
		badge       = in.readString();
		phone       = in.readString();
		birthdayText= in.readString();
		// Sets the time on the existing Date rather than replacing the object, so anyone holding
		// that Date sees the new time.
		lastActive.setTime(in.readLong());
		
		tags = new ArrayList<Object>();
	}

	@Override
	public void writeToParcel(Parcel out, @SuppressWarnings("unused") int flags) {
		out.writeInt(sex);
		out.writeInt(fanCount);
		out.writeInt(followCount);
		out.writeInt(songCount);
		out.writeInt(workCount);
		out.writeInt(likeCount);
		out.writeInt(commentCount);
		out.writeInt(scoreOne);
		out.writeInt(scoreTwo);
		out.writeInt(scoreThree);
		out.writeInt(scoreFour);
		out.writeInt(scoreFive);
		out.writeInt(level);
		out.writeLong(createTime);
		out.writeLong(updateTime);
		out.writeString(nickname);
		out.writeString(signature);
		out.writeString(area);
		out.writeString(avatarUrl);
		out.writeString(backgroundUrl);
		out.writeString(hometown);
		out.writeString(badge);
		out.writeString(phone);
		out.writeString(birthdayText);
		// The date is written as milliseconds since the epoch.
		out.writeLong(lastActive.getTime());
	}

	public static final Creator<PersonInfo> CREATOR = new PersonInfoCreator();

	/** Create a new instance of the Parcelable class, instantiating it
	 * from the given Parcel whose data had previously been written by
	 * Parcelable.writeToParcel(). */
	public PersonInfo(Parcel in)  {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
