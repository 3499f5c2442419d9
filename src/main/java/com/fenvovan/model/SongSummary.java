/*
 * Describes one published singing work for lists, playback and sharing, filled from server JSON, a
 * FeedInfo, a fresh recording plus its SongInfo, or a Parcel. toObject applies key fallbacks
 * (singer object, nickname, head, photo) and builds the lyric offset from extendData plus
 * startTime. copyFrom duplicates every field except limitCode, and the share methods supply text,
 * image, title and URL through IShareModel. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.fenvovan.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.family.model.PopularityInfo;
import com.fenvovan.family.model.WealthInfo;
import com.fenvovan.videoclips.model.MaterialInfo;
import com.fenvovan.widget.JsonBindable;

import org.json.JSONException;
import org.json.JSONObject;

public class SongSummary implements IShareModel ,JsonBindable{

    /**
     * Stays -1, as uid does, when the object is made by the default constructor or from a null
     * recording.
     */
    public long id = -1;            //演唱作品id
    public int uid = -1;            //用户ID （谁的作品）
    public int length;              // 歌曲演唱时长
    public String name = "";        //歌曲名
    public String nick = "";        //演唱者昵称

    public String head;             //头像
    public String place;            //定位
    public String device;           //使用手机型号
    public String lyric;            //歌词

    public String photo = "";       //歌曲图片
    public String originalArtist;   //原唱昵称
    public boolean isVideo;//是否是视频
    public int songType;//歌曲类型
    public boolean isShort;

    public int commentCount;        //评论数
    public int praiseCount;         //点赞人数
    public int listenCount = 0;     //播放量

    public String mp3Path;          //歌曲地址
    public long publishTime;        //创建日期
    public String desc;             //歌曲描述
    public long melodyId;           //歌曲原始id
    public boolean isDel;           //歌曲是否被删除
    public int singWithMic;         //跟唱人数
    public int eqIndex;
    public int chorusNumber;        //合唱总人数
    public boolean isChorus;        //是否是合唱
    public boolean isFan;
    public int chorusSourceId;      //合唱源id
    public int partnerUid;
    public int logoType;
    public int lyricOffset;
    public boolean hasPacket;       //是否含有红包
    public int redWalletCount;      //红包数量
    public long shareTime;
    public int showType;
    public int limitCode;           //visibility chosen for a work not yet published
    public MaterialInfo materialInfo;
    public String coverPhoto;
    public WealthInfo wealthInfo;
    public PopularityInfo popularityInfo;
    public int singerLevel;
    public int popularLevel;

    public int giftCount;
    public int shareCount;

    public SongSummary() {
    }

    /**
     * Either argument may be null; the recording supplies identity, path and video mode
     * (recordModel 1 or 3), and the song supplies nick and photo.
     */
    public SongSummary(SingRecordData recordData, SongInfo songInfo) {
        if (recordData != null) {
            this.name = recordData.musicName;
            this.id = recordData.musicID;
            this.mp3Path = recordData.finalMp3Path;
            this.isVideo = recordData.recordModel == 1 || recordData.recordModel == 3;
        }
        if (songInfo != null) {
            this.nick = songInfo.artist;
            this.photo = songInfo.icon;
        }
    }

    public SongSummary(JSONObject obj) {
        toObject(obj);
    }

    public SongSummary(FeedInfo info) {
        // The song owner's identity is used when present, otherwise the feed author's; info itself
        // must be non-null.
        if (info.songOwner != null) {
            uid = info.songOwner.uid;
            nick = info.songOwner.nickname;
            head = info.songOwner.head;
        } else {
            uid = info.uid;
            nick = info.nickname;
            head = info.head;
        }
        id = info.feedId;
        name = info.name;
        mp3Path = info.mp3;
        publishTime = info.createTime;
        desc = info.desc;
        melodyId = info.melodyId;
        commentCount = info.commentCount;
        praiseCount = info.praiseCount;
        listenCount = info.listen;
        place = info.place;
        device = info.device;
        lyric = info.lyric;
        singWithMic = info.singWithMic;
        isVideo = info.isVideoMode;
        isChorus = info.isChorus;
        partnerUid = info.chorusCreator;
        chorusSourceId = info.chorusSourceId;
        eqIndex = info.eqIndex;
        lyricOffset = info.lyricTimeOffset;
        hasPacket = info.hasPacket;
        redWalletCount = info.packetNum;
    }


    @Override
    public String getShareText() {
        // Formats the share string with the nick first and the song name second.
        return AppApplication.getInstance().getString(R.string.share_song_tips, nick, name);
    }


    /**
     * 获取分享的图标
     *
     * @return 分享的图标地址
     */
    @Override
    public String getShareImage() {
        // The singer's head image, not the song photo, is used as the share icon.
        return head;
    }

    /**
     * 获取分享的标题
     *
     * @return 分享的标题
     */
    @Override
    public String getShareTitle() {
        return name;
    }


    /**
     * materialInfo, wealthInfo and popularityInfo are shared by reference, not duplicated;
     * limitCode is not copied, and source must be non-null.
     */
    public void copyFrom(SongSummary source) {
        uid = source.uid;
        id = source.id;
        name = source.name;
        nick = source.nick;
        photo = source.photo;
        listenCount = source.listenCount;
        length = source.length;
        mp3Path = source.mp3Path;
        publishTime = source.publishTime;
        desc = source.desc;
        melodyId = source.melodyId;
        commentCount = source.commentCount;
        praiseCount = source.praiseCount;
        device = source.device;
        place = source.place;
        lyric = source.lyric;
        head = source.head;
        isDel = source.isDel;
        originalArtist = source.originalArtist;
        singWithMic = source.singWithMic;
        eqIndex = source.eqIndex;
        chorusNumber = source.chorusNumber;
        isChorus = source.isChorus;
        chorusSourceId = source.chorusSourceId;
        partnerUid = source.partnerUid;
        isVideo = source.isVideo;
        logoType = source.logoType;
        lyricOffset = source.lyricOffset;
        songType = source.songType;
        hasPacket = source.hasPacket;
        redWalletCount = source.redWalletCount;
        isFan = source.isFan;
        showType = source.showType;
        shareTime = source.shareTime;
        isShort = source.isShort;
        materialInfo = source.materialInfo;
        coverPhoto = source.coverPhoto;
        wealthInfo = source.wealthInfo;
        popularityInfo = source.popularityInfo;
        singerLevel = source.singerLevel;
        popularLevel = source.popularLevel;
        giftCount = source.giftCount;
        shareCount = source.shareCount;
    }


    /**
     * Drops a leading word repeated inside the rest: "Brand Brand-X1" splits into "Brand" and
     * "Brand-X1", and the second contains the first, so "Brand-X1" is returned; "Foo Bar" comes
     * back unchanged, and null or empty is returned as is.
     */
    public String getDeviceName() {
        if (!TextUtils.isEmpty(device) && device.contains(" ")) {
            String[] splitData = device.split(" ", 2);
            if (splitData.length > 1 && splitData[1].contains(splitData[0])) {
                return splitData[1];
            } else {
                return device;
            }
        }
        return device;
    }

    public long getShareTime() {
        return shareTime;
    }

    public boolean isShortVideo(){
        return isShort && isVideo;
    }

    @Override
    public void toObject(JSONObject obj) {
        uid = obj.optInt("uid");
        id = obj.optLong("id");
        name = obj.optString("name");
        mp3Path = obj.optString("mp3");
        publishTime = obj.optLong("createTime");
        desc = obj.optString("desc");
        melodyId = obj.optInt("melodyId");
        commentCount = obj.optInt("commentCount");
        praiseCount = obj.optInt("praiseCount");
        isFan = obj.optBoolean("isFan");
        singWithMic = obj.optInt("singWithMic");
        // A nested singer object wins over the top-level nickname and nick keys and is the only
        // source of the two levels.
        JSONObject singerObj = obj.optJSONObject("singer");
        if (singerObj != null) {
            nick = singerObj.optString("nick");
            head = singerObj.optString("head",null);
            singerLevel = singerObj.optInt("level", 0);
            popularLevel = singerObj.optInt("popularLevel", 0);
        } else if (obj.has("nickname")) {
            nick = obj.optString("nickname");
        } else {
            nick = obj.optString("nick");
        }
        if (head == null) {
            head = obj.optString("head", null);
        }
        // Last fallback for head; optString without a fallback returns empty text, so head is
        // non-null after this.
        if (head == null) {
            head = obj.optString("photo");
        }
        giftCount = obj.optInt("giftCount");
        shareCount = obj.optInt("shareCount");
        photo = obj.optString("photo");
        listenCount = obj.optInt("listen");
        place = obj.optString("place");
        device = obj.optString("device");
        lyric = obj.optString("lyric");
        isDel = obj.optBoolean("isDel", false);
        originalArtist = obj.optString("originalArtist");
        length = obj.optInt("length");
        String mode = obj.optString("mode",null);
        isChorus = obj.optInt("isChorus") == 1;
        // Only the exact value "video" counts; a missing mode gives false.
        isVideo = mode == null ? false : mode.equals("video");
        chorusSourceId = obj.optInt("chorusSourceId");
        partnerUid = obj.optInt("chorusCreator");
        // chorusNumber is read first and partnerCount only when that key is absent.
        if(obj.has("chorusNumber")){
            chorusNumber = obj.optInt("chorusNumber");
        }else{
            chorusNumber = obj.optInt("partnerCount");
        }
        hasPacket = obj.optBoolean("hasPacket", false);
        // redWalletCount (key packetNum) is read only when hasPacket is true. Otherwise it keeps
        // its current value.
        if (hasPacket) {
            redWalletCount = obj.optInt("packetNum", 0);
        }
        eqIndex = obj.optInt("eqIndex");
        logoType = obj.optInt("logoType");

        // extendData holds a JSON string, and its LyricTimeOffset is in seconds, stored as
        // milliseconds. For example, 1.25 becomes 1250. On a parse failure the offset stays 0
        // and the error is only printed.
        lyricOffset = 0;
        if(obj.has("extendData")){
            String extendExpr = obj.optString("extendData");
            if(extendExpr.contains("LyricTimeOffset")){
                JSONObject extendObj = null;
                try {
                    extendObj = new JSONObject(extendExpr);
                    if( extendObj.has("LyricTimeOffset"))
                        lyricOffset = (int)(extendObj.optDouble("LyricTimeOffset")*1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        showType = obj.optInt("showType");
        // startTime is added on top of the extendData offset, for example 1250 plus a startTime of
        // 500 gives 1750.
        lyricOffset += obj.optInt("startTime",0);
        songType = obj.optInt("songType");
        isShort = obj.optInt("isShort") == 1;

        // The material object is created only when the key exists.
        if (obj.has("materialInfo")) {
            JSONObject materialObj = obj.optJSONObject("materialInfo");
            materialInfo = new MaterialInfo();
            materialInfo.jsonToObject(materialObj);
        }
        // Filled from the same key as photo.
        coverPhoto = obj.optString("photo");

        JSONObject designationObj = obj.optJSONObject("designation");
        if (designationObj != null) {
            // isNull is true for absent keys too, so each info object is created only for a
            // present, non-null value.
            if (!designationObj.isNull("popularity")) {
                popularityInfo = new PopularityInfo();
                popularityInfo.jsonToObject(designationObj.optJSONObject("popularity"));
            }
            if (!designationObj.isNull("wealth")) {
                wealthInfo = new WealthInfo();
                wealthInfo.jsonToObject(designationObj.optJSONObject("wealth"));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nick);
        dest.writeString(this.photo);
        dest.writeInt(this.listenCount);
        dest.writeString(this.mp3Path);
        dest.writeLong(this.publishTime);
        dest.writeString(this.desc);
        dest.writeLong(this.melodyId);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.praiseCount);
        dest.writeString(this.device);
        dest.writeString(this.place);
        dest.writeString(this.lyric);
        dest.writeString(this.head);
        dest.writeByte(isDel ? (byte) 1 : (byte) 0);
        dest.writeString(this.originalArtist);
        dest.writeInt(this.singWithMic);
        dest.writeInt(this.length);
        dest.writeByte(isVideo ? (byte) 1 : 0);
        dest.writeByte(isChorus ? (byte) 1 : 0);
        dest.writeInt(this.chorusNumber);
        dest.writeInt(this.partnerUid);
        dest.writeInt(this.chorusSourceId);
        dest.writeInt(this.eqIndex);
        dest.writeInt(this.logoType);
        dest.writeInt(this.lyricOffset);
        dest.writeInt(this.hasPacket ? 1 : 0);
        dest.writeInt(this.redWalletCount);
        dest.writeInt(this.showType);
        dest.writeLong(this.shareTime);
        dest.writeInt(this.isShort ? 1 : 0);
        dest.writeParcelable(this.materialInfo, flags);
        dest.writeString(this.coverPhoto);
        dest.writeParcelable(this.wealthInfo, flags);
        dest.writeParcelable(this.popularityInfo, flags);
        dest.writeInt(this.singerLevel);
        dest.writeInt(this.popularLevel);
        dest.writeInt(this.giftCount);
        dest.writeInt(this.shareCount);
        dest.writeInt(this.limitCode);
        dest.writeInt(this.isFan ? 1 : 0);
    }

    /**
     * Reads in the exact order of writeToParcel; adding a field means appending it in both places.
     */
    protected SongSummary(Parcel in) {
        this.uid = in.readInt();
        this.id = in.readLong();
        this.name = in.readString();
        this.nick = in.readString();
        this.photo = in.readString();
        this.listenCount = in.readInt();
        this.mp3Path = in.readString();
        this.publishTime = in.readLong();
        this.desc = in.readString();
        this.melodyId = in.readLong();
        this.commentCount = in.readInt();
        this.praiseCount = in.readInt();
        this.device = in.readString();
        this.place = in.readString();
        this.lyric = in.readString();
        this.head = in.readString();
        this.isDel = in.readByte() != 0;
        this.originalArtist = in.readString();
        this.singWithMic = in.readInt();
        this.length = in.readInt();
        this.isVideo = in.readByte() == 1;
        this.isChorus = in.readByte() == 1;
        this.chorusNumber = in.readInt();
        this.partnerUid = in.readInt();
        this.chorusSourceId = in.readInt();
        this.eqIndex = in.readInt();
        this.logoType = in.readInt();
        this.lyricOffset = in.readInt();
        this.hasPacket = in.readInt() == 1;
        this.redWalletCount = in.readInt();
        this.showType = in.readInt();
        this.shareTime = in.readLong();
        this.isShort = in.readInt() == 1;
        this.materialInfo = in.readParcelable(MaterialInfo.class.getClassLoader());
        this.coverPhoto = in.readString();
        this.wealthInfo = in.readParcelable(WealthInfo.class.getClassLoader());
        this.popularityInfo = in.readParcelable(PopularityInfo.class.getClassLoader());
        this.singerLevel = in.readInt();
        this.popularLevel = in.readInt();
        this.giftCount = in.readInt();
        this.shareCount = in.readInt();
        this.limitCode = in.readInt();
        this.isFan = in.readInt() == 1;
    }

    /**
     * Parcelable requires this public static field; it is a SongSummaryCreator instance.
     */
    public static final Creator<SongSummary> CREATOR = new SongSummaryCreator();


    public String getShareUrl(){
        // Side effect: each call stamps shareTime with the current time, which getShareTime then
        // returns.
        shareTime = System.currentTimeMillis();
        // The shareId value is the current uid immediately followed by the timestamp digits.
        return new StringBuffer("http://music.example/song/").append(id).append("?from=shareLink").append("&uid=")
                .append(UserInfoManager.getInstance().getMyUidValue()).append("&shareId=").append(UserInfoManager.getInstance().getMyUidValue()).append(shareTime).toString();
    }
}
