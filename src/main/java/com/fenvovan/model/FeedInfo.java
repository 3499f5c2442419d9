/*
 * Fills one feed entry from a JSON object. parseIfValid accepts only type values 1 through 4;
 * toObject reads the common keys first and then overrides some fields depending on type. Type 2
 * entries that are not deleted get a nested SongOwnerInfo, and type 3 entries take mp3,
 * originalArtist, name and photo from the url, title, content and image keys instead. A lyric time
 * offset may come from a JSON string nested under extendData, and packetNum is read only when
 * hasPacket is true.
 */
package com.fenvovan.model;

import com.fenvovan.widget.JsonBindable;
import com.fenvovan.widget.Marker;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedInfo implements JsonBindable, Marker {
    public int type;
    public String comment;
    public int uid;
    public long birthday;
    public long createTime;
    public long createAt;
    public int sex;
    public int praiseCount;
    public String desc;
    public String nickname;
    public long melodyId;
    public String mp3;
    public String size;
    public int commentCount;
    public String sign;
    public int feedId;
    public int area;
    public String name;
    public String device;
    public int length;
    public String head;
    public String place;
    public int listen;
    public String originalArtist;
    public String lyric;
    public String photo;
    public boolean isDeleted;
    public boolean flag;
    public SongOwnerInfo songOwner;
    public int singWithMic;
    public boolean isVideoMode;
    public boolean isChorus;
    public String mel;
    public int chorusSourceId;
    public int chorusCreator;
    public String chorusInfo;
    public int eqIndex;//eq index

    public int lyricTimeOffset;

    //是否为短音频
    public boolean isShort;

    public boolean hasPacket;
    public int packetNum;

    /**
     * A type outside 1..4 sets only the type field and returns false; for example, type 5 leaves
     * every other field as it was. Otherwise the whole object is parsed, and toObject reads type
     * again.
     */
    public boolean parseIfValid(JSONObject jo) {
        type = jo.optInt("type");
        if (type >= 1 && type <= 4) {
            toObject(jo);
            return true;
        }
        return false;
    }

    @Override
    public void toObject(JSONObject jo) {
        this.type = jo.optInt("type");
        this.comment = jo.optString("comment");
        this.uid = jo.optInt("uid");
        this.birthday = jo.optLong("birthday");
        this.createTime = jo.optLong("createTime");
        this.createAt = jo.optLong("createAt");
        this.sex = jo.optInt("sex");
        this.praiseCount = jo.optInt("praiseCount");
        this.desc = jo.optString("desc");
        this.nickname = jo.optString("nickname");
        this.melodyId = jo.optLong("melodyId");
        this.mp3 = jo.optString("mp3");
        this.commentCount = jo.optInt("commentCount");
        this.photo = jo.optString("photo");
        this.sign = jo.optString("sign");
        this.feedId = jo.optInt("id");
        this.area = jo.optInt("area");
        this.name = jo.optString("name");
        this.device = jo.optString("device");
        this.length = jo.optInt("length");
        this.head = jo.optString("head");
        this.place = jo.optString("place");
        this.listen = jo.optInt("listen");
        this.originalArtist = jo.optString("originalArtist");
        this.lyric = jo.optString("lyric");
        this.isDeleted = jo.optBoolean("isDel");
        this.singWithMic = jo.optInt("singWithMic");
        // isVideoMode is true only when mode is exactly "video"; with the null fallback, an absent
        // key gives null and so false.
        String mode = jo.optString("mode",null);
        this.isVideoMode = mode==null?false:mode.equals("video");
        // Only the integer 1 counts as true here, as it does for isShort below; 0, 2 or a missing
        // key give false.
        this.isChorus = jo.optInt("isChorus")==1;
        this.chorusCreator = jo.optInt("chorusCreator");
        // Because of the null fallback, chorusInfo and size stay null when their keys are absent,
        // while the other strings read with optString become empty.
        this.chorusInfo = jo.optString("chorusInfo",null);
        this.size = jo.optString("size",null);
        this.mel = jo.optString("mel");
        this.chorusSourceId = jo.optInt("chorusSourceId");
        this.eqIndex = jo.optInt("eqIndex");


        // This block must stay after the common reads because type 3 overwrites mp3,
        // originalArtist, name and photo with values from other keys. Deleted type 2 entries leave
        // songOwner as it was.
        if (type == 2 && !isDeleted) {
            songOwner = new SongOwnerInfo(jo.optJSONObject("songOwner"));
        } else if (type == 3) {
            mp3 = jo.optString("url");
            originalArtist = jo.optString("title");
            // With an empty title, the url text is used as the artist; for example, url "a.mp3"
            // with no title gives originalArtist "a.mp3".
            if (originalArtist == null || originalArtist.length() == 0) {
                originalArtist = mp3;
            }
            name = jo.optString("content");
            photo = jo.optString("image");
        }

        if(jo.has("extendData")){
            String extra = jo.optString("extendData");
            // extendData holds JSON as a string, and it is parsed only when the text contains
            // LyricTimeOffset. A malformed string is logged, and lyricTimeOffset keeps its
            // previous value.
            if(extra.contains("LyricTimeOffset")){
                try {
                    JSONObject jsonExtra = new JSONObject(extra);
                    // The cast truncates toward zero, so 1.25 seconds gives 1250 and 0.0015
                    // seconds gives 1.
                    if(jsonExtra.has("LyricTimeOffset")){
                        // 秒转换为毫秒
                        lyricTimeOffset = (int)(jsonExtra.optDouble("LyricTimeOffset") * 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        this.isShort = jo.optInt("isShort") ==1;
        // When hasPacket is false, packetNum is not touched, so it keeps its earlier value, which
        // is 0 on a fresh object.
        hasPacket = jo.optBoolean("hasPacket",false);
        if(hasPacket) {
            packetNum = jo.optInt("packetNum");
        }

    }

    /**
     * Owner of the song for type 2 feeds. As an inner class, each instance holds a reference to
     * its enclosing FeedInfo.
     */
    public class SongOwnerInfo {
        public int uid;
        public int sex;
        public int area;
        public String nickname;
        public String sign;
        public String head;
        public long birthday;

        public SongOwnerInfo(JSONObject jo) {
            uid = jo.optInt("uid");
            sex = jo.optInt("sex");
            area = jo.optInt("area");
            nickname = jo.optString("nickname");
            sign = jo.optString("sign");
            head = jo.optString("head");
            birthday = jo.optLong("birthday");
        }
    }
}
