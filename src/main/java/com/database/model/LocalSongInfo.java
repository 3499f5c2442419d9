/*
 * Describes one locally recorded song: its file, timing, mixer settings and lyric cut range.
 * readFrom fills the public fields from a database Cursor by column name, and toContentValues
 * writes the same columns back, with createLyric kept as 1 or 0 and recordDate as epoch
 * milliseconds. The Parcel path carries every field, including flag, extraInt and preludeRatio,
 * which the database path does not store. preludeRatio is instead recomputed on each readFrom.
 */
package com.database.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.database.SongDbManager;

import java.util.Date;

/**
 * 本地歌曲信息
 */
public class LocalSongInfo implements Parcelable, SongDbManager.CursorReader {

    /**
     * Builds instances through LocalSongInfoCreator, which calls the Parcel constructor.
     */
    public static final Creator<LocalSongInfo> CREATOR = new LocalSongInfoCreator();

    /**
     * 数据库主键id
     */
    public int id;
    /**
     * 作品名称
     */
    public String name;
    /**
     * 音乐文件路径
     */
    public String path;
    /**
     * 录制时间
     */
    public Date recordDate;
    /**
     * 时长
     */
    public int duration;
    /**
     * 表演者
     */
    public String artist;

    /**
     * 专辑封面
     */
    public String icon;

    /**
     * 前奏时长与总时长之比
     */
    public float preludeRatio;

    /**
     * 是否是发布到服务器端
     */
    public int publish;
    /**
     *录音分数
     */
    public int recordScore;

    /**
     * Like extraInt, this travels only through the Parcel; readFrom and toContentValues leave it
     * out.
     */
    public boolean flag;
    public int extraInt;

    /**
     * 语音录制的耳机状态
     */
    public int headsetOn;
    /**
     * reverbType 混音效果类型
     */
    public int reverbType;
    /**
     * 录音音量大小
     */
    public float recordVolume;

    /**
     * 音乐音量大小
     */
    public float musicVolume;

    /**
     * 音乐音调
     */
    public int musicPitch;
    /**
     * 录制的时候采用的演唱模式
     */
    public int recordModel;
    /**
     * 歌词截取文件路径
     */
    public String lyricCutPath;
    /**
     * 是否在本地生成歌词
     */
    public boolean createLyric;
    /**
     * 记录歌曲的来源
     */
    public int fromWhere;
    /**
     * 记录前奏时长
     */
    public int preludeSecond;
    /**
     * 记录截取的开始时间
     */
    public int startTime;
    /**
     * 记录截取的结束时间
     */
    public int endTime;


    /**
     * recordDate is created here because readFrom and toContentValues call methods on it. An
     * instance from the Parcel constructor may hold a null date instead.
     */
    public LocalSongInfo() {
        recordDate = new Date();
    }

    @Override
    public void readFrom(Cursor c) {
        id = c.getInt(c.getColumnIndex("_id"));
        name = c.getString(c.getColumnIndex("name"));
        path = c.getString(c.getColumnIndex("path"));
        recordDate.setTime(c.getLong(c.getColumnIndex("record_date")));
        duration = c.getInt(c.getColumnIndex("duration"));
        artist = c.getString(c.getColumnIndex("artist"));
        publish = c.getInt(c.getColumnIndex("publish"));
        icon = c.getString(c.getColumnIndex("icon"));
        recordScore = c.getInt(c.getColumnIndex("record_score"));
        headsetOn = c.getInt(c.getColumnIndex("headsetOn"));
        reverbType = c.getInt(c.getColumnIndex("reverbType"));
        recordVolume = c.getFloat(c.getColumnIndex("recordVolume"));
        musicVolume = c.getFloat(c.getColumnIndex("musicVolume"));
        musicPitch = c.getInt(c.getColumnIndex("musicPitch"));
        recordModel= c.getInt(c.getColumnIndex("recordModel"));
        lyricCutPath = c.getString(c.getColumnIndex("lyric_cut_path"));
        // Any nonzero stored value counts as true.
        createLyric = c.getInt(c.getColumnIndex("create_lyric")) != 0;
        fromWhere = c.getInt(c.getColumnIndex("from_where"));
        preludeSecond = c.getInt(c.getColumnIndex("prelude_second"));
        startTime = c.getInt(c.getColumnIndex("start_time"));
        endTime = c.getInt(c.getColumnIndex("end_time"));

        // This is float division, so a preludeSecond of 15 over a duration of 300 gives 0.05. A
        // zero duration gives Infinity or NaN rather than an exception.
        preludeRatio = (float) preludeSecond / duration;
    }

    /**
     * Builds a new map on each call, including _id. preludeRatio, flag and extraInt are not
     * stored.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("name", name);
        values.put("path", path);
        values.put("record_date", recordDate.getTime());
        values.put("duration", duration);
        values.put("artist", artist);
        values.put("publish", publish);
        values.put("icon", icon);
        values.put("record_score", recordScore);
        values.put("headsetOn", headsetOn);
        values.put("reverbType", reverbType);
        values.put("recordVolume", recordVolume);
        values.put("musicVolume", musicVolume);
        values.put("musicPitch", musicPitch);
        values.put("recordModel", recordModel);
        values.put("lyric_cut_path", lyricCutPath);
        values.put("create_lyric", createLyric ? 1 : 0);
        values.put("from_where", fromWhere);
        values.put("prelude_second", preludeSecond);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        return values;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel carries no field names, so this write order must match the read order in the
        // Parcel constructor field for field.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.path);
        // -1 marks a null date and the constructor maps -1 back to null. A date of exactly -1
        // milliseconds would therefore also come back as null.
        dest.writeLong(this.recordDate != null ? this.recordDate.getTime() : -1);
        dest.writeInt(this.duration);
        dest.writeString(this.artist);
        dest.writeString(this.icon);
        dest.writeInt(this.publish);
        dest.writeInt(this.recordScore);
        dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
        dest.writeInt(this.extraInt);
        dest.writeInt(this.headsetOn);
        dest.writeInt(this.reverbType);
        dest.writeFloat(this.recordVolume);
        dest.writeFloat(this.musicVolume);
        dest.writeInt(this.musicPitch);
        dest.writeInt(this.recordModel);
        dest.writeString(this.lyricCutPath);
        dest.writeByte(this.createLyric ? (byte) 1 : (byte) 0);
        dest.writeInt(this.fromWhere);
        dest.writeInt(this.preludeSecond);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeFloat(this.preludeRatio);
    }

    /**
     * Mirrors writeToParcel. Both booleans were written as 1 or 0, so the != 0 and == 1 tests read
     * them the same way.
     */
    protected LocalSongInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.path = in.readString();
        long tmpRecordDate = in.readLong();
        this.recordDate = tmpRecordDate == -1 ? null : new Date(tmpRecordDate);
        this.duration = in.readInt();
        this.artist = in.readString();
        this.icon = in.readString();
        this.publish = in.readInt();
        this.recordScore = in.readInt();
        this.flag = in.readByte() != 0;
        this.extraInt = in.readInt();
        this.headsetOn = in.readInt();
        this.reverbType = in.readInt();
        this.recordVolume = in.readFloat();
        this.musicVolume = in.readFloat();
        this.musicPitch = in.readInt();
        this.recordModel = in.readInt();
        this.lyricCutPath = in.readString();
        this.createLyric = in.readByte() == 1;
        this.fromWhere = in.readInt();
        this.preludeSecond = in.readInt();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
        this.preludeRatio = in.readFloat();
    }

}
