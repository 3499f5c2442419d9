/*
 * Holds one family's details. jsonToObject fills them from a server JSON object, getContentText
 * turns them back into reply text, and the Parcelable methods pass them between Android
 * components. jsonToObject also builds the nested CreaterInfo and KRoomInfo from their own
 * sub-objects, and writeToParcel nests those with writeParcelable so the Parcel constructor reads
 * them back in the same slots. getMaxMembers combines the private topRoomUsers with the static
 * limit table, and isCreator compares creater with the signed-in uid held by AppConfig.
 */
package com.fenvovan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvovan.AppConfig;
import com.fenvovan.model.TokenInfo;
import com.fenvovan.network.event.ApiMarker;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyInfo implements ApiMarker, Parcelable {
    public int id;//家族id
    public long createTime;//创建时间
    public int creater;//创建者id
    public String name;//家族名字
    public String desc;//家族描述
    public String pic;//背景图
    public int limit;//成员数量上限: 当前家族的成员数量上限
    public int group;
    public int roomId;//房间号
    public int joinType;//加入方式
    public CreaterInfo createrInfo;//创建者信息

    public KRoomInfo room;

    public int honor;//家族荣誉
    public int honorLevel;//家族荣誉等级
    public int rank;//家族排名
    public String familyTitle;//家族荣誉称号

    public String getContent() {
        return null;
    }

    public String contributeContent;//家族贡献值基本描述
    public int values;//家族贡献值
    public int inFamily;//是否已在家族，1为已在家族
    public int canManager;//是否可以进行家族管理，1为可以管理
    /**
     * Set only from JSON or a Parcel; when it is above zero it overrides the limit table in
     * getMaxMembers.
     */
    private int topRoomUsers;

    /**
     * Prefers the server's topRoomUsers. Otherwise it maps limit through getMemberLimit:
     * topRoomUsers 0 with limit 50 gives 100, while topRoomUsers 80 gives 80 whatever the limit.
     */
    public int getMaxMembers() {
        return topRoomUsers > 0 ? topRoomUsers : getMemberLimit(limit);
    }

    /**
     * The listed sizes use fixed values, such as 20 to 50 and 250 to 500. Any other size is
     * doubled, so 30 gives 60 and 0 gives 0.
     */
    public static int getMemberLimit(int size) {
        switch (size) {
            case 20:
                return 50;
            case 50:
                return 100;
            case 100:
                return 200;
            case 250:
                return 500;
            default:
                return 2 * size;
        }
    }

    public boolean canManage() {
        // True only for 1; any other value, including a missing key, means no.
        return canManager == 1;
    }

    /**
     * Reads the app-wide token on each call, so the answer follows the current login; with no
     * token yet it is false.
     */
    public boolean isCreator() {
        TokenInfo info = AppConfig.getInstance().tokenInfo;
        return info != null && info.uid == creater;
    }

    public boolean isInFamily() {
        return inFamily == 1;
    }

    /**
     * Overwrites every scalar field; optInt, optLong and optString turn a missing or mistyped key
     * into 0 or empty text rather than throwing.
     */
    public void jsonToObject(JSONObject json) {
        id = json.optInt("id");
        createTime = json.optLong("createTime");
        creater = json.optInt("creater");
        name = json.optString("name");
        desc = json.optString("desc");
        pic = json.optString("pic");
        limit = json.optInt("limit");
        group = json.optInt("group");
        roomId = json.optInt("roomId");
        joinType = json.optInt("joinType");
        inFamily = json.optInt("inFamily");
        canManager = json.optInt("canManager");
        rank = json.optInt("rank");
        honor = json.optInt("honor");
        honorLevel = json.optInt("honorLevel");
        familyTitle = json.optString("familyTitle");
        values = json.optInt("values");
        topRoomUsers = json.optInt("topRoomUsers");

        // createrInfo is replaced only when the key holds an object. If the key is absent or not
        // an object, the previous value stays, which is null on a new instance.
        if (json.has("createrInfo")) {
            JSONObject rooms = json.optJSONObject("createrInfo");
            if (rooms != null) {
                CreaterInfo info = new CreaterInfo();
                info.jsonToObject(rooms);
                createrInfo = info;
            }
        }

        // Same rule as createrInfo: room keeps its earlier value when the key is missing or not an
        // object.
        if (json.has("room")) {
            JSONObject rooms = json.optJSONObject("room");
            if (rooms != null) {
                KRoomInfo info = new KRoomInfo();
                info.jsonToObject(rooms);
                room = info;
            }
        }
        contributeContent = json.optString("contributeContent");
    }

    /**
     * The info as the reply text the family cache keeps, {"code":0,"data":{...}} with the keys
     * jsonToObject reads, or null if it cannot be built.
     */
    public String getContentText() {
        // Every key matches one that jsonToObject reads, topRoomUsers included, so parsing this
        // text gives back the same member limit. org.json drops a key whose value is null, so null
        // strings come back as empty text.
        try {
            JSONObject data = new JSONObject().put("id", id).put("createTime", createTime)
                    .put("creater", creater).put("name", name).put("desc", desc).put("pic", pic)
                    .put("limit", limit).put("group", group).put("roomId", roomId)
                    .put("joinType", joinType).put("inFamily", inFamily).put("canManager", canManager)
                    .put("rank", rank).put("honor", honor).put("honorLevel", honorLevel)
                    .put("familyTitle", familyTitle).put("values", values)
                    .put("topRoomUsers", topRoomUsers).put("contributeContent", contributeContent);
            // Only uid and nick are written, the two keys CreaterInfo.jsonToObject reads; with no
            // creator the key is omitted, and a reparse leaves createrInfo null.
            if (createrInfo != null) {
                data.put("createrInfo", new JSONObject().put("uid", createrInfo.uid).put("nick", createrInfo.nick));
            }
            if (room != null) {
                data.put("room", new JSONObject().put("id", room.id).put("name", room.name)
                        .put("icon", room.icon).put("desc", room.desc));
            }
            return new JSONObject().put("code", 0).put("data", data).toString();
        } catch (JSONException e) {
            // A JSONException from any put, including the nested ones, ends here with null instead
            // of partial text.
            return null;
        }
    }
    public FamilyInfo() {
    }

    /**
     * The creator's uid and nick, parsed from the createrInfo sub-object and parceled as a nested
     * Parcelable in the order uid then nick.
     */
    public static class CreaterInfo implements Parcelable, ApiMarker {
        public int uid;//家族创建者id
        public String nick;//家族创建者名字

        public CreaterInfo() {
        }

        public void jsonToObject(JSONObject json) {
            uid = json.optInt("uid");
            nick = json.optString("nick");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.uid);
            dest.writeString(this.nick);
        }

        protected CreaterInfo(Parcel in) {
            this.uid = in.readInt();
            this.nick = in.readString();
        }

        public static final Parcelable.Creator<FamilyInfo.CreaterInfo> CREATOR = new CreaterInfoCreator();
    }

    /**
     * Room details parsed from the room sub-object; id, name, icon and desc are parceled in that
     * order, and the Parcel constructor must read them the same way.
     */
    public static class KRoomInfo implements Parcelable, ApiMarker {
        public int id;   //房间id
        public String name;//房间名称
        public String icon;//房间图标
        public String desc;//房间描述

        public void jsonToObject(JSONObject json) {
            id = json.optInt("id");
            name = json.optString("name");
            icon = json.optString("icon");
            desc = json.optString("desc");
        }

        public KRoomInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.icon);
            dest.writeString(this.desc);
        }

        protected KRoomInfo(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.icon = in.readString();
            this.desc = in.readString();
        }

        public static final Parcelable.Creator<FamilyInfo.KRoomInfo> CREATOR = new KRoomInfoCreator();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the wire format: the Parcel constructor reads the same sequence, so
     * adding or moving a field means changing both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.createTime);
        dest.writeInt(this.creater);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.pic);
        dest.writeInt(this.limit);
        dest.writeInt(this.group);
        dest.writeInt(this.roomId);
        dest.writeInt(this.joinType);
        dest.writeInt(this.inFamily);
        dest.writeInt(this.canManager);
        // writeParcelable accepts null, so a family with no creator or room still round-trips with
        // those fields null.
        dest.writeParcelable(this.createrInfo, flags);
        dest.writeParcelable(this.room, flags);
        dest.writeInt(this.honor);
        dest.writeInt(this.honorLevel);
        dest.writeInt(this.rank);
        dest.writeString(this.familyTitle);
        dest.writeString(this.contributeContent);
        dest.writeInt(this.values);
        dest.writeInt(this.topRoomUsers);
    }

    protected FamilyInfo(Parcel in) {
        this.id = in.readInt();
        this.createTime = in.readLong();
        this.creater = in.readInt();
        this.name = in.readString();
        this.desc = in.readString();
        this.pic = in.readString();
        this.limit = in.readInt();
        this.group = in.readInt();
        this.roomId = in.readInt();
        this.joinType = in.readInt();
        this.inFamily = in.readInt();
        this.canManager = in.readInt();
        // The nested classes' loader lets the reader find each nested type's CREATOR.
        this.createrInfo = in.readParcelable(CreaterInfo.class.getClassLoader());
        this.room = in.readParcelable(KRoomInfo.class.getClassLoader());
        this.honor = in.readInt();
        this.honorLevel = in.readInt();
        this.rank = in.readInt();
        this.familyTitle = in.readString();
        this.contributeContent = in.readString();
        this.values = in.readInt();
        this.topRoomUsers = in.readInt();
    }

    public static final Parcelable.Creator<FamilyInfo> CREATOR = new FamilyInfoCreator();
}
