package com.fenvovan.api;

import com.base.okhttp.BaseRequest;
import com.fenvovan.net.UrlParams;
import com.http.HttpRequester;

import java.io.File;
import java.util.List;

/**
 * The command API calls of the newer screens, over OkHttp (com.base.okhttp.BaseRequest): a GET of
 * ApiConfig.API_URL + the encoded param string (wire format in com.http.HttpRequester). The
 * callback gets the reply's "data" as text (or "list" when data is empty) when code is 0 or 200,
 * else onError with the code and message. Commands without an older twin are named here in the
 * same style: room.getRoomServer, roomvote.*, room._getRoomRank, song._getSongRank, user._getBadgeList,
 * song._getSongTopics, melody._getCategories, notice._getLabaNotice, user.deleteAccount,
 * mobilephone._checkPhoneBind.
 */
public class AccountApi {
    // banner.getList positions; the choose-song page passes its own
    private static final int BANNER_HOME = 2;
    private static final int BANNER_KROOM = 3;

    private static void get(BaseRequest.RequestCallback callback, boolean needToken, String cmd, Object... keyValues) {
        UrlParams params = new UrlParams(cmd);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        String url = HttpRequester.getUrl(ApiConfig.API_URL, params.build(needToken, true));
        new BaseRequest().getAsync(url, true, callback);
    }

    private static String join(List<?> items) {
        StringBuilder text = new StringBuilder();
        for (Object item : items) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(item);
        }
        return text.toString();
    }

    // data {uid, isFan}
    public static void addFocus(int uid, BaseRequest.RequestCallback callback) {
        get(callback, true, "user.addFocus", "focusUid", uid);
    }

    public static void cancelFocus(int uid, BaseRequest.RequestCallback callback) {
        get(callback, true, "user.cancelFocus", "focusUid", uid);
    }

    // data {inBlackList, objUser}
    public static void addToBlacklist(int uid, BaseRequest.RequestCallback callback) {
        get(callback, true, "blacklist.putUserIn", "uid", uid);
    }

    public static void removeFromBlacklist(int uid, BaseRequest.RequestCallback callback) {
        get(callback, true, "blacklist.pushUserOut", "uid", uid);
    }

    // data {inBlackList}
    public static void getBlacklistStatus(int uid, BaseRequest.RequestCallback callback) {
        get(callback, true, "blacklist.checkUser", "uid", uid);
    }

    public static void updateRemark(int uid, String remark, BaseRequest.RequestCallback callback) {
        get(callback, true, "friend.remarkFriend", "uid", uid, "remark", remark);
    }

    /**
     * Sent without token. data {user{uid, nick, token, hasLoginPassword}} when the phone number
     * belongs to an account that may log in at once; otherwise no "user" (or an error), and the
     * caller asks for an SMS code.
     */
    public static void checkPhoneBind(String phone, String area, BaseRequest.RequestCallback callback) {
        get(callback, false, "mobilephone._checkPhoneBind", "phone", phone, "area", area);
    }

    public static void deleteAccount(BaseRequest.RequestCallback callback) {
        get(callback, true, "user.deleteAccount");
    }

    // data [PhotoInfo]
    public static void getPhotoWall(BaseRequest.RequestCallback callback) {
        get(callback, true, "user.getPhotoWall");
    }

    public static void deletePhotos(List<?> photoIds, BaseRequest.RequestCallback callback) {
        get(callback, true, "user.delPhotoWall", "ids", join(photoIds));
    }

    /**
     * POST multipart: the file as part "wall", the param string in the URL query. The callback
     * gets the whole reply text.
     */
    public static void uploadPhotoWall(File file, BaseRequest.RequestCallback callback) {
        String param = new UrlParams("user.uploadPhotoWall").build(true, true);
        new BaseRequest().setUrl(HttpRequester.getUrl(ApiConfig.API_URL, param))
                .addFileWithType("wall", file, "image/jpeg").execute(callback);
    }

    // data {badges[]}
    public static void getBadgeList(String tag, int uid, BaseRequest.RequestCallback callback) {
        get(callback, true, "user._getBadgeList", "uid", uid, "tag", tag);
    }

    // data [SongTopic{name}]
    public static void getSongTopics(BaseRequest.RequestCallback callback) {
        get(callback, true, "song._getSongTopics");
    }

    public static void getMelodyCategories(BaseRequest.RequestCallback callback) {
        get(callback, true, "melody._getCategories");
    }

    // data [SongSummary]
    public static void getSongInfo(long songId, BaseRequest.RequestCallback callback) {
        get(callback, true, "song._getSong", "id", songId);
    }

    // data {connect_url}: the room websocket URL, already carrying a query
    public static void getRoomServer(int roomId, BaseRequest.RequestCallback callback) {
        get(callback, true, "room.getRoomServer", "roomId", roomId);
    }

    // data {today[SongSummary], year[SongSummary]}: the works ranked for that day and its year
    public static void loadSongRank(String date, BaseRequest.RequestCallback callback) {
        get(callback, true, "song._getSongRank", "date", date);
    }

    public static void loadRoomRank(int roomId, String date, BaseRequest.RequestCallback callback) {
        get(callback, true, "room._getRoomRank", "roomId", roomId, "date", date);
    }

    // data VoteSetting {status, voteType, allowType, users[]}
    public static void getVoteSetting(int roomId, int type, BaseRequest.RequestCallback callback) {
        get(callback, true, "roomvote.getSetting", "roomId", roomId, "type", type);
    }

    public static void updateVoteSetting(long roomId, int status, int voteType, int allowType, BaseRequest.RequestCallback callback) {
        get(callback, true, "roomvote.updateSetting", "roomId", roomId, "status", status,
                "voteType", voteType, "allowType", allowType);
    }

    public static void addVoteUser(int roomId, int uid, BaseRequest.RequestCallback callback) {
        get(callback, true, "roomvote.addUser", "roomId", roomId, "uid", uid);
    }

    public static void removeVoteUser(int roomId, int uid, BaseRequest.RequestCallback callback) {
        get(callback, true, "roomvote.removeUser", "roomId", roomId, "uid", uid);
    }

    // data [VoteOption]
    public static void getVoteRecords(int roomId, BaseRequest.RequestCallback callback) {
        get(callback, true, "roomvote.getRecords", "roomId", roomId);
    }

    // data [VoteRecord]
    public static void getVoteRecordDetails(int roomId, int optionId, BaseRequest.RequestCallback callback) {
        get(callback, true, "roomvote.getRecordDetails", "roomId", roomId, "optionId", optionId);
    }

    // data [BannerInfo]
    public static void requestHomeBanner(BaseRequest.RequestCallback callback) {
        requestChooseSongBanner(BANNER_HOME, callback);
    }

    public static void requestKRoomBanner(BaseRequest.RequestCallback callback) {
        requestChooseSongBanner(BANNER_KROOM, callback);
    }

    public static void requestChooseSongBanner(int position, BaseRequest.RequestCallback callback) {
        get(callback, true, "banner.getList", "position", position);
    }

    // data {price, list[]}
    public static void requestLabaNotice(BaseRequest.RequestCallback callback) {
        get(callback, true, "notice._getLabaNotice");
    }
}
