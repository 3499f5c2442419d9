/*
 * Wraps the server calls for families, family rooms and user rank lists behind one shared
 * instance. Most methods turn their arguments into a cmd value plus alternating key/value strings
 * and hand them to the get or post helpers inherited from BaseApi. The three calls that send an
 * image (createFamily, uploadFamilyPic, createFamilyRoom) build their request by hand with
 * newBuilder, form fields and a file part. Numbers go out through String.valueOf, and free text
 * goes through urlEncode first. No method returns a value; results reach the caller only through
 * the given ResponseListener.
 */
package com.fenvovan.family.api;

import android.text.TextUtils;

import com.fenvovan.network.event.BaseApi;
import com.fenvovan.network.event.RequestFactory;
import com.fenvovan.network.event.ResponseListener;
import com.utils.AppLog;

import java.io.File;
import java.util.Map;

public class FamilyApi extends BaseApi{
    /**
     * Holds the single instance made on the first getInstance call; the private constructor stops
     * other code from creating more.
     */
    private static FamilyApi instance;

    private FamilyApi() {}

    public static FamilyApi getInstance(){
        if (instance == null){
            instance = new FamilyApi();
        }
        return instance;
    }

    /**
     * 创建家族
     */
    public void createFamily(final String name, final String deac, final int limit, final int joinType, final File file, final long roomId, ResponseListener listener){
        // A file cannot travel through the key/value helpers, so the request is assembled step by
        // step: path, form fields, then the image under the key pic, and finally post with the
        // listener.
        RequestFactory.RequestBuilder builder = newBuilder();
        builder.setPath("https://api.songapp.example/?param=");
        // The parameter deac is sent under the key desc; name and desc are URL-encoded, while the
        // numbers are plain decimal strings, e.g. limit 50 becomes "50" and roomId stays exact
        // because it is a long.
        builder.addFormParams(buildParams(
                "cmd", "family.setUpFamily",
                "name", urlEncode(name),
                "desc", urlEncode(deac),
                "limit", String.valueOf(limit),
                "joinType", String.valueOf(joinType),
                "roomId", String.valueOf(roomId)
        ));
        builder.addFile("pic", file);
        builder.post(listener);
    }

    /**
     * 申请加入列表
     * @param familyId
     * @param listener
     */
    public void getApplyJoinList(int familyId, int page, int qty, ResponseListener listener){
        // After the listener the arguments alternate key, value; with page 1 and qty 20 the
        // request carries "1" and "20" alongside familyId.
        post(listener, "cmd", "family.applyJoinList",
                "familyId", String.valueOf(familyId),
                "page", String.valueOf(page),
                "qty", String.valueOf(qty));
    }

    /**
     * 家族贡献榜列表
     * @param familyId
     * @param page
     * @param qty
     * @param listener
     */
    public void getContributeList(int familyId, int page, int qty, ResponseListener listener){
        get(listener, "cmd", "family._contributeList",
                "familyId", String.valueOf(familyId),
                "page", String.valueOf(page),
                "qty", String.valueOf(qty));
    }

    /**
     * 家族动态
     * @param familyId
     * @param page
     * @param qty
     * @param listener
     */
    public void getFamilyDynamic(int familyId, int page, int qty, ResponseListener listener){
        get(listener, "cmd", "family._getFamilyDynamic",
                "familyId", String.valueOf(familyId),
                "page", String.valueOf(page),
                "qty", String.valueOf(qty));
    }

    /**
     * 人气列表
     * @param singer
     * @param page
     * @param qty
     * @param listener
     */
    public void getUserPopularityList(int singer, int page, int qty, ResponseListener listener){
        get(listener, "cmd", "tool._userPopularityList",
                "singer", String.valueOf(singer),
                "page", String.valueOf(page),
                "qty", String.valueOf(qty));
    }

    /**
     * 审核加入家族的申请
     * @param familyId
     * @param applyId
     * @param agree
     * @param listener
     */
    public void reviewApplyJoin(int familyId, int applyId, int agree, ResponseListener listener){
        // All three values go out as decimal strings; agree is an int, so the caller chooses the
        // exact number sent.
        post(listener, "cmd", "family.reviewApplyJoin",
                "familyId", String.valueOf(familyId),
                "applyId", String.valueOf(applyId),
                "agree", String.valueOf(agree));
    }

    /**
     * 设置家族成员职位
     * @param familyId
     * @param member
     * @param toPosition
     * @param listener
     */
    public void setMemberPosition(int familyId, int member, int toPosition, ResponseListener listener){
        // member is the target user's id and toPosition the new position number, both sent as
        // decimal strings.
        post(listener, "cmd", "family.setMemberPosition",
                "familyId", String.valueOf(familyId),
                "member", String.valueOf(member),
                "toPosition", String.valueOf(toPosition));
    }

    /**
     * 富豪排行榜
     * @param singer
     * @param page
     * @param qty
     * @param listener
     */
    public void getUserWealthList(int singer, int page, int qty, ResponseListener listener){
        get(listener, "cmd", "tool._userWealthList",
                "singer", String.valueOf(singer),
                "page", String.valueOf(page),
                "qty", String.valueOf(qty));
    }

    /**
     * 家族数据
     * @param familyId
     * @param listener
     */
    public void getFamily(int familyId, ResponseListener listener){
        get(listener, "cmd", "family._getFamily",
                "familyId", String.valueOf(familyId));
    }

    /**
     * 用户加入家族
     * @param userId
     * @param withGroup
     * @param listener
     */
    public void userJoinFamily(int userId, int withGroup, ResponseListener listener){
        get(listener, "cmd", "family._userJoinFamily",
                "withGroup", String.valueOf(withGroup),
                "userId", String.valueOf(userId));
    }

    /**
     * 获取家族群组列表
     * @param familyId
     * @param page
     * @param qty
     * @param listener
     */
    public void getFamilyGroupList(int familyId, int page, int qty, ResponseListener listener){
        // Uses the post helper with the same familyId/page/qty fields that the list reads above
        // send through get.
        post(listener, "cmd", "family._getFamilyGroupList",
                "familyId", String.valueOf(familyId),
                "page", String.valueOf(page),
                "qty", String.valueOf(qty));
    }

    /**
     * Sends only the command, with no other fields.
     */
    public void setUpConditions(ResponseListener listener){
        get(listener, "cmd", "family.setUpConditions");
    }

    /**
     * 申请加入家族
     * @param familyId
     * @param listener
     */
    public void applyJoinFamily(int familyId, ResponseListener listener){
        // Only the family id is sent; no user id is part of this request.
        post(listener, "cmd", "family.applyJoinFamily",
                "familyId", String.valueOf(familyId));
    }

    /**
     * 踢成员
     * @param familyId
     * @param member
     * @param listener
     */
    public void delMember(int familyId, int member, ResponseListener listener){
        // member is a user id, the same int type that FamilyManageAdapter.removeMember takes for a
        // row.
        post(listener, "cmd", "family.delMember",
                "familyId", String.valueOf(familyId),
                "member", String.valueOf(member));
    }

    /**
     * 编辑家族
     * @param familyId
     * @param name
     * @param deac
     * @param limit
     * @param joinType
     * @param roomId
     * @param listener
     */
    public void editFamily(int familyId, String name, String deac, int limit, int joinType, long roomId, ResponseListener listener){
        // Carries the same form fields as createFamily plus familyId, but no picture;
        // uploadFamilyPic is the shown call that sends a family image by id.
        post(listener, "cmd", "family.editFamily",
                "familyId", String.valueOf(familyId),
                "name", urlEncode(name),
                "desc", urlEncode(deac),
                "limit", String.valueOf(limit),
                "joinType", String.valueOf(joinType),
                "roomId", String.valueOf(roomId));
    }

    /**
     * 检查房间权限
     * @param listener
     */
    public void getRoomUserCtrl(ResponseListener listener){
        // Posts the command alone, with no ids.
        this.post(listener, "cmd", "room.getRoomUserCtrl");
    }


    /**
     * 捐赠
     * @param familyId
     * @param popularity
     * @param listener
     */
    public void contribute(int familyId, int popularity, ResponseListener listener){
        // popularity is sent as a decimal string next to the family id.
        post(listener, "cmd", "family.contribute",
                "familyId", String.valueOf(familyId),
                "popularity", String.valueOf(popularity));
    }

    /**
     * 家族排行榜
     * @param type
     * @param page
     * @param qty
     * @param listener
     */
    public void getFamilyRankList(int type, int page, int qty, ResponseListener listener){
        get(listener, "cmd", "family._familyRankList",
                "type", String.valueOf(type),
                "page", String.valueOf(page),
                "qty", String.valueOf(qty));
    }

    /**
     * 上传图片
     * @param id
     * @param file
     * @param listener
     */
    public void uploadFamilyPic(int id, File file, ResponseListener listener){
        // Built the same way as createFamily, but the file goes under the key file and the only
        // form field besides cmd is id.
        RequestFactory.RequestBuilder b = newBuilder();
        b.setPath("https://api.songapp.example/?param=");
        b.addFormParams(buildParams("cmd", "family._uploadFamilyPic", "id", String.valueOf(id)));
        b.addFile("file", file);
        b.post(listener);
    }

    /**
     * 创建家族房间
     * @param listener
     * @param name
     * @param desc
     * @param familyId
     * @param pwd
     * @param file
     */
    public void createFamilyRoom(ResponseListener listener, String name, String desc, int familyId, String pwd, File file, int users){
        Map<String, String> args;
        // TextUtils.isEmpty is true for null and for "", so a room without a password sends no pwd
        // key at all; apart from pwd, both branches carry identical fields.
        if (TextUtils.isEmpty(pwd)) {
            args = buildParams("cmd", "family.createFamilyRoom",
                    "name", urlEncode(name),
                    "desc", urlEncode(desc),
                    "users", String.valueOf(users),
                    "familyId", String.valueOf(familyId));
        } else {
            args = buildParams("cmd", "family.createFamilyRoom",
                    "name", urlEncode(name),
                    "desc", urlEncode(desc),
                    "users", String.valueOf(users),
                    "pwd", pwd,
                    "familyId", String.valueOf(familyId));
        }

        // The image goes under pic, as in createFamily, after the form fields chosen above.
        RequestFactory.RequestBuilder b = newBuilder();
        b.setPath("https://api.songapp.example/?param=");
        b.addFormParams(args);
        b.addFile("pic", file);
        b.post(listener);
    }

    /**
     *  检查家族设置状态
     * @param listener
     */
    public void checkSetUp(ResponseListener listener){
        get(listener, "cmd", "family.checkSetUp");
    }

    /**
     * 搜索家族
     * @param like
     * @param page
     * @param qty
     * @param listener
     */
    public void searchByName(String like, int page, int qty, ResponseListener listener){
        // The search text goes under the key string, URL-encoded, with page and qty as decimal
        // strings.
        post(listener, "cmd", "family._searchByName",
                "string", urlEncode(like),
                "qty", String.valueOf(qty),
                "page", String.valueOf(page));
        // Logs the raw search text, page and qty under the Chat tag after post returns.
        AppLog.error("Chat", "S-------> " + like + "  " + page + "  " + qty);
    }

}
