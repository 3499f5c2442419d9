/*
 * Models one KTV room as read from server JSON, with owner and admin checks, share data and
 * Android parcel support. toObject fills the fields from JSON keys and toJson writes most of them
 * back. writeToParcel and the Parcel constructor move a wider set, including the password, in one
 * fixed order. The admin list is filled by toObject without the owner and afterwards kept by
 * addAdmin and removeAdmin, which skip duplicates and absent ids. getShareUrl stamps shareTime, so
 * getShareTime stays 0 until a share URL is built on this object or the value arrives through a
 * parcel.
 */
package com.fenvovan.ktv.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.IShareModel;
import com.fenvovan.widget.JsonBindable;

import app.codec.Base64Codec;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KtvRoomInfo implements JsonBindable, IShareModel, Parcelable {
    private int id;
    private String name;
    private int ownerId;
    private String ownerName;
    /**
     * Upper people count from "topUsers"; when that key is missing it takes the value parsed for
     * maxPeopleCount.
     */
    private int topPeopleCount;
    private int maxPeopleCount;
    private int onlinePeopleCount;
    private String coverUrl;
    /**
     * Declared long, but toObject reads it with optInt, so JSON values are taken through int
     * before widening.
     */
    private long currentSingUid;
    private boolean hasPackets;
    private String description;
    /**
     * Holds the Base64-decoded "pwd" value; it travels through parcels but toJson never writes it.
     */
    public String password;
    private boolean permitted;
    /**
     * Never holds duplicates through addAdmin, and holds no owner id after toObject; the copy
     * constructor shares this same list object.
     */
    private ArrayList<Integer> adminIds = new ArrayList<>();

    /**
     * Set when "needPwd" is above 0 or when a non-empty "pwd" was present.
     */
    public boolean needPassword;

    public long speakInterval;
    /**
     * Wall-clock milliseconds of the latest getShareUrl call on this object.
     */
    public long shareTime;
    public String background;

    public KtvRoomInfo(JSONObject json) {
        toObject(json);
    }

    public KtvRoomInfo() {

    }

    /**
     * contains checks first, so adding an id that is already listed changes nothing.
     */
    public void addAdmin(int uid) {
        if (this.adminIds.contains(uid)) {
            return;
        }
        this.adminIds.add(uid);
    }

    public void removeAdmin(int uid) {
        if (!this.adminIds.contains(uid)) {
            return;
        }
        // The cast selects remove(Object); with a bare int, remove(int) would treat the uid as a
        // list index.
        this.adminIds.remove((Integer)uid);
    }

    public boolean isAdminOrOwner(int uid) {
        if (this.ownerId == uid) {
            return true;
        }
        if (this.adminIds.contains(uid)) {
            return true;
        }
        return false;
    }

    public boolean isAdmin(int uid) {
        return this.adminIds.contains(uid);
    }

    public boolean isOwner(int uid) {
        // Unlike isAdminOrOwner, a uid of 0 or below never counts as owner.
        return this.ownerId > 0 && uid > 0 && this.ownerId == uid;
    }

    public void setId(int roomId) {
        this.id = roomId;
    }

    public String getBackground() {
        return this.background;
    }

    public void setMaxPeopleCount(int value) {
        this.maxPeopleCount = value;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getOnlinePeopleCount() {
        return this.onlinePeopleCount;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public int getMaxPeopleCount() {
        return this.maxPeopleCount;
    }

    public int getOwnerId() {
        return this.ownerId;
    }

    public String getOwnerName() {
        return this.ownerName;
    }

    public int getTopPeopleCount() {
        return this.topPeopleCount;
    }

    public long getShareTime() {
        return this.shareTime;
    }

    public boolean hasPackets() {
        return this.hasPackets;
    }

    public void setHasPackets(boolean hasPackets) {
        this.hasPackets = hasPackets;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String title) {
        this.name = title;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOnlinePeopleCount(int onlinePeopleCount) {
        this.onlinePeopleCount = onlinePeopleCount;
    }

    public long getCurrentSingUid() {
        return this.currentSingUid;
    }

    public String getDescription() {
        return this.description;
    }

    // Room level by room id: 0 none, 1 public (below 2000), 2 family (below 10000), 3 private
    public static int getRoomLevel(int roomId) {
        if (roomId > 0 && roomId < 2000) {
            return 1;
        } else if (roomId >= 2000 && roomId < 10000) {
            return 2;
        } else if (roomId >= 10000) {
            return 3;
        }
        // Zero and negative ids miss every branch; for example 1999 gives 1, 2000 gives 2 and
        // 10000 gives 3.
        return 0;
    }
    /**
     * Sets the upper count (topPeopleCount) despite the parameter name.
     */
    public void setTopPeopleCount(int maxPeopleCount) {
        this.topPeopleCount = maxPeopleCount;
    }

    @Override
    public void toObject(JSONObject json) {
        // Every call overwrites the parsed fields, so one object can be refreshed from newer JSON.
        this.id = json.optInt("id");
        this.name = json.optString("name");
        this.ownerId = json.optInt("owner");
        this.ownerName = json.optString("ownerName");
        this.coverUrl = json.optString("icon");
        this.maxPeopleCount = json.optInt("users");
        // Example: {"users":8} with no "topUsers" gives a top count of 8.
        this.topPeopleCount = json.optInt("topUsers", this.maxPeopleCount);
        this.onlinePeopleCount = json.optInt("onlineUsers");
        this.currentSingUid = json.optInt("singer");
        this.hasPackets = json.optBoolean("hasPackets");
        this.needPassword = json.optInt("needPwd") > 0;
        this.background = json.optString("background");
        try {
            // "desc" is URL-decoded; a missing key gives "" and so an empty description, and if
            // decoding throws, the earlier description stays (null on a new object).
            this.description = URLDecoder.decode(json.optString("desc"), "utf-8");
        } catch (Exception ignored) {

        }
        this.password = json.optString("pwd");
        // A non-empty "pwd" forces needPassword true even when "needPwd" was 0 or absent.
        if (null != this.password && this.password.length() > 0) {
            this.password = Base64Codec.decode(this.password);
            this.needPassword = true;
        }
        this.permitted = json.optBoolean("permit");
        // Cleared before refilling so repeated toObject calls don't pile up old admins.
        this.adminIds.clear();
        JSONArray arr = json.optJSONArray("adminList");
        if (null != arr && arr.length() > 0) {
            int nCount = arr.length();
            int tmp;
            for (int i = 0; i < nCount; i++) {
                // optInt yields 0 for entries that aren't numbers; such zeros are kept unless the
                // owner id is itself 0.
                tmp = arr.optInt(i);
                // The owner is filtered out, so isAdmin(owner) is false while
                // isAdminOrOwner(owner) is true.
                if (tmp != this.ownerId) {
                    this.adminIds.add(tmp);
                }
            }
        }
        // 发言间隔
        this.speakInterval = json.optLong("speakInterval");
    }

    @Override
    public String toString() {
        // Debug text only; it leaves out password, description, admins and flags such as
        // needPassword.
        return "KtvRoomInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", roomOwnerId=" + ownerId +
                ", roomOwnerName='" + ownerName + '\'' +
                ", roomUpperPeopleCount=" + topPeopleCount +
                ", roomMaxPeopleCount=" + maxPeopleCount +
                ", onlinePeopleCount=" + onlinePeopleCount +
                ", roomCoverUrl='" + coverUrl + '\'' +
                ", currentSingUid=" + currentSingUid +
                ", background=" + background +
                '}';
    }

    /**
     * Copies the listed fields; permitted and shareTime are not copied (false and 0), and adminIds
     * is the same list, so admin changes on either object show on both.
     */
    public KtvRoomInfo(KtvRoomInfo info) {
        this.description = info.description;
        this.name = info.name;
        this.ownerId = info.ownerId;
        this.ownerName = info.ownerName;
        this.coverUrl = info.coverUrl;
        this.id = info.id;
        this.currentSingUid = info.currentSingUid;
        this.onlinePeopleCount = info.onlinePeopleCount;
        this.maxPeopleCount = info.maxPeopleCount;
        this.topPeopleCount = info.topPeopleCount;
        this.hasPackets = info.hasPackets;
        this.password = info.password;
        this.adminIds = info.adminIds;
        this.needPassword = info.needPassword;
        this.speakInterval = info.speakInterval;
        this.background = info.background;
    }

    public void setCurrentSingUid(long uid) {
        this.currentSingUid = uid;
    }

    public void setCoverUrl(String icon) {
        this.coverUrl = icon;
    }

    /**
     * Uses the same key names toObject reads, but omits "pwd", "needPwd" and "permit", so a room
     * rebuilt from this output has no password and needPassword false. "desc" is written as held,
     * while toObject URL-decodes it on the way in. Returns null if any put throws.
     */
    public JSONObject toJson() {
        try {
            JSONObject room = new JSONObject();
            room.put("id", this.id);
            room.put("name", this.name);
            room.put("owner", this.ownerId);
            room.put("ownerName", this.ownerName);
            room.put("hasPackets", this.hasPackets);
            room.put("onlineUsers", this.onlinePeopleCount);
            room.put("topUsers", this.topPeopleCount);
            room.put("users", this.maxPeopleCount);
            room.put("singer", this.currentSingUid);
            room.put("icon", this.coverUrl);
            room.put("desc", this.description);
            JSONArray arr = new JSONArray();
            for (Integer uid : this.adminIds) {
                arr.put(uid.intValue());
            }
            room.put("adminList", arr);
            room.put("speakInterval", this.speakInterval);
            room.put("background", this.background);
            return room;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the live list, so callers' changes alter this room's admins.
     */
    public ArrayList<Integer> getAdminIds() {
        return this.adminIds;
    }

    @Override
    public String getShareTitle() {
        return this.name;
    }

    @Override
    public String getShareUrl() {
        // Each call refreshes shareTime, so two calls give different share ids.
        this.shareTime = System.currentTimeMillis();
        // The shareId is the caller's uid digits followed directly by the millisecond digits, for
        // example uid 42 at time 1234 gives "421234".
        return String.format("http://share.example/app/ktvshare?id=%d&shareId=%s", this.id, "" + UserInfoManager.getInstance().getMyUidValue() + shareTime);
    }

    @Override
    public String getShareText() {
        return AppApplication.getInstance().getString(R.string.ktv_share_content);
    }

    @Override
    public String getShareImage() {
        return this.coverUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's reads field for field; a change on
        // one side only shifts every later value. permitted is not written.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.ownerId);
        dest.writeString(this.ownerName);
        dest.writeInt(this.topPeopleCount);
        dest.writeInt(this.maxPeopleCount);
        dest.writeInt(this.onlinePeopleCount);
        dest.writeString(this.coverUrl);
        dest.writeLong(this.currentSingUid);
        dest.writeByte(this.hasPackets ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeString(this.password);
        // Written as a generic list; the constructor reads it back with readArrayList using the
        // Integer class loader.
        dest.writeList(this.adminIds);
        dest.writeByte(this.needPassword ? (byte) 1 : (byte) 0);
        dest.writeLong(this.speakInterval);
        dest.writeLong(this.shareTime);
        // A null background is written as "", so it reads back as an empty string, not null.
        dest.writeString(this.background == null ? "" : this.background);
    }

    /**
     * Called through CREATOR when a parcel is unpacked; reads in exactly writeToParcel's order.
     */
    protected KtvRoomInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.ownerId = in.readInt();
        this.ownerName = in.readString();
        this.topPeopleCount = in.readInt();
        this.maxPeopleCount = in.readInt();
        this.onlinePeopleCount = in.readInt();
        this.coverUrl = in.readString();
        this.currentSingUid = in.readLong();
        this.hasPackets = in.readByte() != 0;
        this.description = in.readString();
        this.password = in.readString();
        this.adminIds = in.readArrayList(Integer.class.getClassLoader());
        this.needPassword = in.readByte() != 0;
        this.speakInterval = in.readLong();
        this.shareTime = in.readLong();
        this.background = in.readString();
    }

    /**
     * Parcelable lookup point; Android finds it by this exact static field name.
     */
    public static final Creator<KtvRoomInfo> CREATOR = new KtvRoomInfoCreator();
}
