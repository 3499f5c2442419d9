/*
 * Profile of one user, filled from a server JSON object, from a Parcel, or by copying another
 * instance. Each constructor loads localized sex labels and, while the static table is still null,
 * builds a shared table of built-in areas from resources. setArea turns an area id into a display
 * name by querying the area content provider first and that table second. fromJson normalizes its
 * input: it strips newlines from the nickname, accepts the birthday as yyyyMMdd or as a seconds
 * timestamp, and drops expired medals. The Parcel write and read orders must match field by field,
 * and badgeInfo is not parceled.
 */
package com.fenvovan.model;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.database.RcProvider;
import com.database.model.Area;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.family.model.PopularityInfo;
import com.fenvovan.family.model.WealthInfo;
import com.fenvovan.model.gson.GiftInfo;
import com.fenvovan.util.ExceptionLogUtil;
import com.fenvovan.util.RoomUtils;
import com.fenvovan.util.TimeFormatter;
import com.fenvovan.widget.JsonBindable;
import com.utils.GsonHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo implements Parcelable, JsonBindable {
    public int bean;
    public int point;
    private int uid = 0;
    private String sign;
    private String areaId;
    private String areaName;
    private String nickname;
    private int focusNum = 0;
    private int fanNum = 0;
    private int sex;
    private boolean isFan;
    private Date birthDate;
    private String birthdayText;
    private String head;
    public String headRaw;
    public int fanType;
    public ArrayList<PhotoInfo> photoWall;
    public ArrayList<MedalInfo> badgeInfo;
    public ArrayList<GiftInfo> giftInfo;
    public int level = -1;
    public int songNum;
    private int privilegeLevel;
    public boolean packetAuth;
    private boolean inBlackList;
    public WealthInfo wealthInfo;
    public PopularityInfo popularityInfo;
    public List<UserTitle> userTitles;
    public AvatarFrameInfo avatarFrame;
    public String backgroundUrl;

    /**
     * Shared by all instances; it stays null until the first UserInfo is constructed.
     */
    private static Area[] areas;
    private static String taiwanName;
    public boolean seeDynamic;

    private final String maleText;
    private final String femaleText;

    /**
     * Each resource entry is split on commas, so "5,Name" gives area id "5" and name "Name", and
     * every entry needs a comma. The static field is assigned only after the array is fully built.
     */
    private void initAreas(){
        if (areas==null) {
            Resources res = AppApplication.getInstance().getResources();
            String areaRaw[] = res.getStringArray(R.array.tw_cities);
            Area[] areaList = new Area[areaRaw.length];
            for (int i = 0; i < areaList.length; i++) {
                areaList[i] = new Area();
                String pair[] = areaRaw[i].split(",");
                areaList[i].setAreaId(pair[0]);
                areaList[i].setAreaName(pair[1]);
            }
            areas = areaList;
            taiwanName = res.getString(R.string.taiwan);
        }
    }

    /**
     * Returns null if no UserInfo has been constructed yet.
     */
    public static Area[] getAreas(){
        return areas;
    }

    public UserInfo() {
        Resources res = AppApplication.getInstance().getResources();
        maleText = res.getString(R.string.male);
        femaleText = res.getString(R.string.female);
        initAreas();
    }

    /**
     * Missing numeric keys give 0 (level gives -1) and missing strings give empty text. photoWall,
     * badgeInfo, popularityInfo, wealthInfo, userTitles and avatarFrame are replaced only when
     * their keys hold data, so on a reused object they otherwise keep earlier values.
     * privilegeLevel is not read here.
     */
    public void fromJson(JSONObject jo) {
        bean = jo.optInt("bean");
        point = jo.optInt("point");
        uid = jo.optInt("uid");
        sign = jo.optString("sign");
        nickname = jo.optString("nickname");
        nickname = RoomUtils.stripNewlines(nickname);
        // setArea may scan the static areas table, so initAreas must have run before this point.
        setArea(jo.optString("area"));
        sex = jo.optInt("sex");
        setBirthday(jo.optString("birthday"));
        fanNum = jo.optInt("fanNum");
        focusNum = jo.optInt("focusNum");
        head = jo.optString("head");
        headRaw = jo.optString("headRaw");
        isFan = jo.optBoolean("isFan");
        fanType = jo.optInt("fanType");
        seeDynamic = jo.optInt("seeDynamic") == 1;

        songNum = jo.optInt("songNum");
        level = jo.optInt("level", -1);

        JSONArray array = jo.optJSONArray("photoWall");
        int count;
        if (array != null && (count = array.length()) > 0) {
            photoWall = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                JSONObject pi = array.optJSONObject(i);
                PhotoInfo info = new PhotoInfo(pi);
                photoWall.add(info);
            }
        }

        array = jo.optJSONArray("badgeInfo");
        if (array != null && (count = array.length()) > 0) {
            badgeInfo = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                JSONObject jm = array.optJSONObject(i);
                MedalInfo medalInfo = new MedalInfo(jm);
                // Medal endTime is compared in seconds: a medal ending at 1000 is kept while now
                // is 1000 or less and dropped from 1001 on. If every medal has expired, badgeInfo
                // ends up as an empty list.
                long now = System.currentTimeMillis()/1000;
                if (now <= medalInfo.endTime) {
                    badgeInfo.add(medalInfo);
                }
            }
        }
        String giftInfoString = jo.optString("giftInfo");
        // optString returns a nested array as its JSON text, and Gson parses that text into the
        // gift list using the type from GiftListTypeToken. This happens on every call, unlike the
        // lists above.
        giftInfo = GsonHelper.fromJson(giftInfoString, new GiftListTypeToken(this).getType());

        packetAuth = jo.optBoolean("packetAuth");
        inBlackList = jo.optBoolean("inBlackList");

        JSONObject designationJson = jo.optJSONObject("designation");
        if (designationJson != null) {
            // isNull is true for both a missing key and a JSON null, so the info objects are
            // created only when a value is present.
            if(!designationJson.isNull("popularity")){
                popularityInfo = new PopularityInfo();
                popularityInfo.jsonToObject(designationJson.optJSONObject("popularity"));
            }
            if(!designationJson.isNull("wealth")){
                wealthInfo = new WealthInfo();
                wealthInfo.jsonToObject(designationJson.optJSONObject("wealth"));
            }
        }

        array = jo.optJSONArray("userTitleList");
        if(array != null) {
            userTitles = UserTitle.parseList(array);
        }

        // The frame around the avatar and the personal page's background, when the user has them.
        JSONObject frameJson = jo.optJSONObject("avatarFrame");
        if (frameJson != null) {
            avatarFrame = new AvatarFrameInfo();
            avatarFrame.imageUrl = frameJson.optString("imageUrl");
            avatarFrame.animationUrl = frameJson.optString("animationUrl");
        }
        // Uses the null fallback, so an absent key clears backgroundUrl to null rather than to an
        // empty string.
        backgroundUrl = jo.optString("backgroundUrl", null);
    }

    public void setHead(String head) {
        this.head = head;
    }

    /**
     * Null or fewer than 8 chars clears both fields. Exactly 8 chars is read as yyyyMMdd:
     * "19900215" gives 15 Feb 1990 at the current time of day, and birthdayText stays "19900215".
     * Longer strings must be numeric seconds: "631152000" becomes 631152000000 ms, and
     * birthdayText is replaced with the compact date format.
     */
    public void setBirthday(String birthday){
        this.birthdayText = birthday;
        if (birthday == null || birthday.length() < 8) {
            this.birthdayText = null;
            birthDate = null;
            return;
        }
        if (birthday.length() == 8) {
            try {
                int year = Integer.valueOf(birthday.substring(0, 4));
                int month = Integer.valueOf(birthday.substring(4, 6));
                int dayOfMonth = Integer.valueOf(birthday.substring(6, 8));
                Calendar cal = Calendar.getInstance();
                // Calendar months are zero-based, hence month - 1. Calendar is lenient by default,
                // so month 13 rolls into the next year.
                cal.set(year, month - 1, dayOfMonth);
                birthDate = cal.getTime();
            } catch (Exception e) {
                // On non-digit input the exception is logged, birthDate keeps its previous value,
                // and birthdayText already holds the new text.
                ExceptionLogUtil.handleThrowable(e);
            }
        } else {
            // 以秒为单位的时间戳
            birthDate = new Date();
            birthDate.setTime(Long.valueOf(birthday) * 1000);
            this.birthdayText = TimeFormatter.getInstance().formatCompactDate(birthDate);
        }
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getHead() {
        return head;
    }

    public Date getBirthDate() {
        return birthDate;
    }
    /**
     * Either the raw 8-digit text or the formatted date for timestamp input; null when the input
     * was too short.
     */
    public String getBirthdayText(){
        return birthdayText;
    }
    public int getBean() {
        return bean;
    }

    public int getFanNum() {
        return fanNum;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public int getUid() {
        return uid;
    }

    public int getPrivilegeLevel(){
        return privilegeLevel;
    }
    public boolean isFan() {
        return isFan;
    }

    public boolean isInBlackList() {
        return inBlackList;
    }

    @Override
    public void toObject(JSONObject jsonObject) {
        fromJson(jsonObject);
    }

    @Override
    public String toString() {
        return "[uid:" + uid + ",name:" + nickname + ", avatar:" + head + "]";
    }

    /**
     * This write order is the format that the Parcel constructor reads back, so a new field must
     * go at the same position in both. A null birthDate is written as -1. isFan is written as a
     * byte, while packetAuth, inBlackList and seeDynamic are written as ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.uid);
        dest.writeString(this.sign);
        dest.writeString(this.areaId);
        dest.writeString(this.areaName);
        dest.writeString(this.nickname);
        dest.writeInt(this.focusNum);
        dest.writeInt(this.fanNum);
        dest.writeInt(this.sex);
        dest.writeByte(this.isFan ? (byte) 1 : (byte) 0);
        dest.writeLong(birthDate != null ? birthDate.getTime() : -1);
        dest.writeString(this.birthdayText);
        dest.writeString(this.head);
        dest.writeInt(fanType);
        dest.writeTypedList(photoWall);
        dest.writeTypedList(giftInfo);
        dest.writeInt(level);
        dest.writeInt(bean);
        dest.writeInt(point);
        dest.writeInt(privilegeLevel);
        dest.writeInt(packetAuth ? 1 : 0);
        dest.writeInt(inBlackList ? 1 : 0);
        dest.writeParcelable(wealthInfo, flags);
        dest.writeParcelable(popularityInfo, flags);
        dest.writeTypedList(userTitles);
        dest.writeInt(seeDynamic ? 1 : 0);
        // avatarFrame is flattened into its two urls, and the reader rebuilds it from them.
        dest.writeString(avatarFrame != null ? avatarFrame.imageUrl : null);
        dest.writeString(avatarFrame != null ? avatarFrame.animationUrl : null);
        dest.writeString(backgroundUrl);
    }

    public void setFan(boolean fan) {
        isFan = fan;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        this.nickname = RoomUtils.stripNewlines(this.nickname);
    }

    public String getAreaId() {
        return areaId;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }

    public void setPrivilegeLevel(int privilegeLevel) {
        this.privilegeLevel = privilegeLevel;
    }

    /**
     * initAreas runs before fromJson because setArea, which fromJson calls, may scan the static
     * areas table.
     */
    public UserInfo(JSONObject jo) {
        Resources res = AppApplication.getInstance().getResources();
        maleText = res.getString(R.string.male);
        femaleText = res.getString(R.string.female);
        initAreas();
        fromJson(jo);
    }

    protected UserInfo(Parcel in) {
        uid = in.readInt();
        sign = in.readString();
        areaId = in.readString();
        areaName = in.readString();
        nickname = in.readString();
        nickname = RoomUtils.stripNewlines(nickname);
        focusNum = in.readInt();
        fanNum = in.readInt();
        sex = in.readInt();
        isFan = in.readByte() != 0;
        long tmpBirthDate = in.readLong();
        // The -1 written for a missing date turns back into null.
        this.birthDate = tmpBirthDate == -1 ? null : new Date(tmpBirthDate);
        this.birthdayText = in.readString();
        head = in.readString();
        fanType = in.readInt();
        photoWall = in.createTypedArrayList(PhotoInfo.CREATOR);
        giftInfo = in.createTypedArrayList(GiftInfo.CREATOR);
        level = in.readInt();
        bean = in.readInt();
        point = in.readInt();
        privilegeLevel = in.readInt();
        packetAuth = in.readInt() == 1;
        inBlackList = in.readInt() == 1;
        wealthInfo = in.readParcelable(WealthInfo.class.getClassLoader());
        popularityInfo = in.readParcelable(PopularityInfo.class.getClassLoader());
        userTitles = in.createTypedArrayList(UserTitle.CREATOR);
        seeDynamic = in.readInt() == 1;
        String frameImage = in.readString();
        String frameAnimation = in.readString();
        // A frame is rebuilt only if at least one url is non-null, so a frame parceled with both
        // urls null comes back as a null avatarFrame.
        if (frameImage != null || frameAnimation != null) {
            avatarFrame = new AvatarFrameInfo();
            avatarFrame.imageUrl = frameImage;
            avatarFrame.animationUrl = frameAnimation;
        }
        backgroundUrl = in.readString();

        // The labels and area table are loaded after the parcel fields have been read. setArea is
        // not called while reading, so areaName comes straight from the parcel.
        Resources res = AppApplication.getInstance().getResources();
        maleText = res.getString(R.string.male);
        femaleText = res.getString(R.string.female);
        initAreas();
    }

    public static final Creator<UserInfo> CREATOR = new UserInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null, empty or "0" gives "-". Otherwise, a row from the provider gives the area_name of the
     * first row. Without a cursor or a row, the static table is scanned, and a match gives
     * taiwanName, a space and the city name. Without a match, areaName keeps its previous value.
     */
    public void setArea(String areaId) {
        this.areaId = areaId;
        if ( areaId == null || areaId.length()==0 || areaId.equals("0") ) {
            this.areaName = "-";
        } else {
            ContentResolver cr =AppApplication.getInstance().getContentResolver();
            Cursor c = cr.query(RcProvider.AREA_URI,null,"area_id=?",new String[] {areaId},null);
            if (c==null || !c.moveToFirst() || c.getCount()<=0) {
                // 数据库中没有时使用内置的城市列表
                for (int i = 0; i < areas.length; i++) {
                    Area area = areas[i];
                    if (area.getAreaId().equals(areaId)) {
                        this.areaName = taiwanName + " " + area.getAreaName();
                    }
                }
            } else {
                this.areaName = c.getString(c.getColumnIndex("area_name"));
            }
            if (c!=null)
                c.close();
        }
    }

    /**
     * Only 0 maps to the female label; any other value, such as 1 or 2, gives the male label.
     */
    public static String getSexName(int sex){
        Resources res = AppApplication.getInstance().getResources();
        return sex==0 ? res.getString(R.string.female) : res.getString(R.string.male);
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Copies values and references, so both instances then share the same lists and info objects.
     * The final label fields are not copied, and the nickname is copied without stripping newlines
     * again.
     */
    public void copyFrom(UserInfo otherInfo) {
        fanNum = otherInfo.fanNum;
        focusNum = otherInfo.focusNum;
        sex = otherInfo.sex;
        uid = otherInfo.uid;
        sign = otherInfo.sign;
        areaId = otherInfo.areaId;
        areaName = otherInfo.areaName;
        nickname = otherInfo.nickname;
        birthDate = otherInfo.birthDate;
        birthdayText = otherInfo.birthdayText;
        head = otherInfo.head;
        isFan = otherInfo.isFan;
        fanType = otherInfo.fanType;
        photoWall = otherInfo.photoWall;
        badgeInfo = otherInfo.badgeInfo;
        giftInfo = otherInfo.giftInfo;
        level = otherInfo.level;
        bean = otherInfo.bean;
        point = otherInfo.point;
        privilegeLevel = otherInfo.privilegeLevel;
        packetAuth = otherInfo.packetAuth;
        inBlackList = otherInfo.inBlackList;
        popularityInfo = otherInfo.popularityInfo;
        wealthInfo = otherInfo.wealthInfo;
        userTitles = otherInfo.userTitles;
        seeDynamic = otherInfo.seeDynamic;
        avatarFrame = otherInfo.avatarFrame;
        backgroundUrl = otherInfo.backgroundUrl;
    }

    public void setInBlackList(boolean inBlackList) {
        this.inBlackList = inBlackList;
    }
}
