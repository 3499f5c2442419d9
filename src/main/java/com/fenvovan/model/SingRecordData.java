package com.fenvovan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.utils.Marker;

/**
 * 录音数据实体类
 */
public class SingRecordData implements Parcelable, Marker {

    /**
     * recordModel is compared against these values. Note they skip 6 and 7, and MTV uses 8.
     */
    public final static int RECORD_MODEL_AUDIO = 0;//唱音频
    public final static int RECORD_MODEL_MV = 1;//唱MV
    public final static int RECORD_MODEL_CHORUS = 2;//发起合唱
    public final static int RECORD_MODEL_CHORUS_MV = 3;//参与MV合唱
    public final static int RECORD_MODEL_FRAGMENT = 4;//副歌录制片段
    public final static int RECORD_MODEL_FRAGMENT_VIDEO = 5;//直接翻唱
    public final static int RECORD_MODEL_MTV = 8;//MTV
    public static final Creator<SingRecordData> CREATOR = new SingRecordDataCreator();
    public int musicID = 0;
    public String musicName = "";       //歌曲名称
    public String musicFilePath = "";   //下载的歌曲文件
    public String originaPath = "";     //原唱文件
    /**
     * Both sample rates default to 44100 Hz and are written to the parcel as ints.
     */
    public int musicSampleRate = 44100; //歌曲采样率
    public String musicSavePath = "";   //伴奏音乐文件
    public String musicLyricPath = "";  //歌词文件
    public int recordSampleRate = 44100;//录音采样率
    public String recordSavePath = "";  //唱的歌的音频文件
    public int recordDuration = 300;    //录制歌曲时长
    public String finalMp3Path = "";
    public String videoSavePath = "";   //录制保存的视频文件
    public int recordScore = 0;         //演唱分数
    public int headsetOn = 0;           //是否带上耳机
    public int reverbType = 0;           //混响效果
    public int musicPitch = 0;          //移调，升高、降低半音个数
    public float musicVolume = 0.0f;           //导出时，背景音乐的音量
    public float recordVolume = 0.0f;          //导出时，录音音量
    public int recordModel = RECORD_MODEL_AUDIO;    //录制模式，取值见 RECORD_MODEL_* 常量
    public String mtvFilePath = "";            //MTV文件地址
    /**
     * Defaults to 2. It is written to the parcel after coin.
     */
    public int channel = 2;
    public String lyricCutPath = "";    //剪切后的歌词文件
    public String lyricCutInfo = "";

    public boolean isCreateChorus;
    /**
     * Defaults to 3. It travels in the parcel right after lyricCutInfo.
     */
    public int uploadStatus = 3;
    public int coin;
    public int limitCode;
    public int startTime;
    public int endTime;
    public int voiceMaxLevel;           //peak level of the voice, for mixing
    public int musicMaxLevel;           //peak level of the music, for mixing
    public long voiceOffsetMs;          //where the voice starts in the music
    public boolean isBackwardCamera;    //MV filmed with the back camera
    public int cameraFilterIndex;       //camera filter of the MV
    public String videoCoverPath = "";  //cover picture of the video

    /**
     * Sung without accompaniment (no music file).
     */
    public boolean isSingOnlyMode() {
        return musicFilePath == null || musicFilePath.length() == 0;
    }

    /**
     * Sung to the accompaniment without a picture.
     */
    public boolean isAudioMode() {
        return !isSingOnlyMode() && (recordModel & RECORD_MODEL_MV) == 0;
    }

    /**
     * recordModel is a set of bits: 1 video, 2 chorus, 4 fragment, 8 MTV.
     */
    public boolean isMvMode() {
        return (recordModel & RECORD_MODEL_MV) != 0;
    }

    public boolean isChorusMode() {
        return (recordModel & RECORD_MODEL_CHORUS) != 0;
    }

    public boolean isFragmentMode() {
        return (recordModel & RECORD_MODEL_FRAGMENT) != 0;
    }

    public boolean isMtvMode() {
        return (recordModel & RECORD_MODEL_MTV) != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.musicID);
        dest.writeString(this.musicName);
        dest.writeString(this.musicFilePath);
        dest.writeString(this.originaPath);
        dest.writeInt(this.musicSampleRate);
        dest.writeString(this.musicSavePath);
        dest.writeString(this.musicLyricPath);
        dest.writeInt(this.recordSampleRate);
        dest.writeString(this.recordSavePath);
        dest.writeInt(this.recordDuration);
        dest.writeString(this.finalMp3Path);
        dest.writeString(this.videoSavePath);
        dest.writeInt(this.recordScore);
        dest.writeInt(this.headsetOn);
        dest.writeInt(this.reverbType);
        dest.writeInt(this.musicPitch);
        dest.writeFloat(this.musicVolume);
        dest.writeFloat(this.recordVolume);
        dest.writeInt(this.recordModel);
        dest.writeString(this.lyricCutPath);
        // The boolean is encoded as byte 1 or 0.
        dest.writeByte(isCreateChorus ? (byte) 1 : (byte) 0);
        dest.writeString(lyricCutInfo);
        dest.writeInt(uploadStatus);
        dest.writeInt(coin);
        dest.writeInt(channel);
        dest.writeInt(limitCode);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeString(mtvFilePath);
        dest.writeInt(voiceMaxLevel);
        dest.writeInt(musicMaxLevel);
        dest.writeLong(voiceOffsetMs);
        dest.writeByte(isBackwardCamera ? (byte) 1 : (byte) 0);
        dest.writeInt(cameraFilterIndex);
        dest.writeString(videoCoverPath);
    }

}
