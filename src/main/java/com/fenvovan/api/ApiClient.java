/*
 * Each command method funnels into call, which turns the command name and alternating key/value
 * arguments into a UrlParams query. That query is kept as the request id in pendingRequests, and
 * its decoded form is posted as a CommandRequest on the shared Volley queue. Replies and failures
 * go to JsonResponseListener and ErrorResponseListener, which are given the command, the id and an
 * optional JsonParser; the parser constants and listOf build typed results from the reply JSON.
 * Public command methods return nothing, so results are reached only through listeners registered
 * in the listeners map for that command name.
 */
package com.fenvovan.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.fenvovan.AppApplication;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.model.BankList;
import com.fenvovan.model.FavoriteList;
import com.fenvovan.model.PhotoInfo;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.WorkInfo;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.UrlUtils;
import com.fenvovan.util.VolleyHelper;
import com.http.HttpRequester;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The command API client of the screens: one method per command, sent through the Volley queue
 * (VolleyHelper) in the format of com.http.HttpRequester (POST, form field "param").
 * Listeners register for command names (registerListener with an ApiRequest) and get every reply
 * of those commands: onData with the reply JSON, or with the object the command's parser made of
 * it, when the reply's code is 0; onError otherwise (code -2 when no reply came). The request id
 * they receive is the sent param string before encoding; parseParams turns it back into its keys
 * and values.
 */
public class ApiClient {
    public static final String TAG = "ApiClient";
    private static ApiClient instance;

    final Context context;
    // request id -> request in flight
    final Map<String, Request<?>> pendingRequests = new ConcurrentHashMap<String, Request<?>>();
    // cmd -> listeners waiting for it
    private final Map<String, List<DataListener>> listeners = new HashMap<String, List<DataListener>>();

    /**
     * Both callbacks receive the request id, so a listener waiting on a command can use
     * parseParams to tell which of its calls a reply belongs to.
     */
    public interface DataListener {
        void onData(String requestId, Object data);

        void onError(String requestId, HttpError error);
    }

    /**
     * Turns a successful reply into what the listeners get; may return an HttpError to report a
     * failure.
     */
    public interface JsonParser {
        Object parse(JSONObject json) throws Exception;
    }

    private ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads making the first call at the same time still end up with
     * one shared client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient(AppApplication.getInstance());
        }
        return instance;
    }

    // ---- listeners ----

    public void registerListener(DataListener listener, ApiRequest request) {
        // A null listener or request registers nothing and raises no error.
        if (listener == null || request == null) {
            return;
        }
        // This lock guards the map and every list in it; getListeners and unregisterListener take
        // the same lock, so no reader sees a list while it changes.
        synchronized (listeners) {
            // One listener can wait on several commands: each command name of the request gets its
            // own list, created on first use.
            for (String cmd : request.getCommands()) {
                List<DataListener> list = listeners.get(cmd);
                if (list == null) {
                    list = new ArrayList<DataListener>();
                    listeners.put(cmd, list);
                }
                // Duplicates are skipped, so a listener appears at most once per command and a
                // single unregister call removes it completely.
                if (!list.contains(listener)) {
                    list.add(listener);
                }
            }
        }
    }

    public void unregisterListener(DataListener listener) {
        synchronized (listeners) {
            // The listener is taken out of every command's list; there is no way to unregister it
            // from one command only.
            for (Iterator<List<DataListener>> it = listeners.values().iterator(); it.hasNext(); ) {
                List<DataListener> list = it.next();
                list.remove(listener);
                // Lists left empty are dropped, so the map holds entries only for commands someone
                // still waits on.
                if (list.isEmpty()) {
                    it.remove();
                }
            }
        }
    }

    // The callers name registering and unregistering in several ways.
    public void register(DataListener listener, ApiRequest request) {
        registerListener(listener, request);
    }

    /**
     * Only registers the listener; no request is sent here.
     */
    public void load(DataListener listener, ApiRequest request) {
        registerListener(listener, request);
    }

    public void unregister(DataListener listener) {
        unregisterListener(listener);
    }

    /**
     * Only unregisters; requests already in flight keep running, and removeRequest is what cancels
     * them by command.
     */
    public void cancel(DataListener listener) {
        unregisterListener(listener);
    }

    /**
     * A copy of the listeners waiting for cmd, or null when none wait.
     */
    public List<DataListener> getListeners(String cmd) {
        synchronized (listeners) {
            List<DataListener> list = listeners.get(cmd);
            // Returning a copy lets callers loop over the listeners without holding the lock, and
            // a listener may unregister itself during that loop without a
            // ConcurrentModificationException.
            return list == null || list.isEmpty() ? null : new ArrayList<DataListener>(list);
        }
    }

    /**
     * The keys and values of a request id (the param string as sent, before encoding); null for an
     * empty id. A value keeps everything after the first '='.
     */
    public Map<String, String> parseParams(String requestId) {
        if (requestId == null || requestId.length() == 0) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Values are taken as they stand, with no decoding: "cmd=room._getRoom&id=7&x=a=b" gives
        // cmd room._getRoom, id 7 and x a=b.
        for (String pair : requestId.split("&")) {
            int index = pair.indexOf('=');
            // index > 0 skips pairs with no '=' and pairs with an empty key, such as "=5".
            if (index > 0) {
                String key = pair.substring(0, index);
                // On a repeated key the first value wins: "a=1&a=2" gives a 1.
                if (!params.containsKey(key)) {
                    params.put(key, pair.substring(index + 1));
                }
            }
        }
        return params;
    }

    public Map<String, String> getParams(String requestId) {
        return parseParams(requestId);
    }

    /**
     * Cancels the requests of cmd still in flight; their listeners hear nothing of them.
     */
    public void removeRequest(String cmd) {
        // Removing through the iterator of a ConcurrentHashMap entry set is allowed and does not
        // throw, even while call adds new entries from another thread.
        for (Iterator<Map.Entry<String, Request<?>>> it = pendingRequests.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Request<?>> entry = it.next();
            Map<String, String> params = parseParams(entry.getKey());
            // The cmd is parsed back out of each stored id, so every in-flight call of that
            // command is cancelled whatever its other parameters. A null cmd cancels nothing.
            if (params != null && cmd != null && cmd.equals(params.get("cmd"))) {
                // Volley delivers neither a response nor an error for a cancelled request, which
                // is why its listeners stay silent.
                entry.getValue().cancel();
                it.remove();
            }
        }
    }

    // ---- sending ----

    /**
     * Builds the param string from cmd and the key/value pairs (with token and device fields),
     * sends it and returns the request id.
     */
    private String call(String cmd, String tag, JsonParser parser, Object... keyValues) {
        UrlParams params = new UrlParams(cmd);
        // Arguments are read in pairs and an odd trailing one is dropped. String.valueOf turns
        // every value to text, so a null keyword is sent as "null".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        // This string is both the key in pendingRequests and the id handed to listeners, which
        // parseParams reads back.
        String requestId = params.buildQuery(true, true);
        // The form body is built from the decoded text, while the id keeps the string as
        // buildQuery returned it.
        String param = UrlUtils.decodeUrl(requestId);
        // Each request gets its own pair of Volley listeners carrying cmd, id and parser, so a
        // reply is matched to listeners by command name, not by the caller that sent it.
        JsonResponseListener onReply = new JsonResponseListener(this, cmd, requestId, parser);
        ErrorResponseListener onFailure = new ErrorResponseListener(this, cmd, requestId);
        CommandRequest request = new CommandRequest(ApiConfig.API_URL, HttpRequester.formBody(param), onReply, onFailure);
        // A null tag is stored as "", so the first slot of the tag array is never null.
        request.setTag(new String[]{tag == null ? "" : tag, requestId});
        // With caching off, a repeated command always goes to the server instead of being answered
        // from a stored reply.
        request.setShouldCache(false);
        // Timeout 30000 ms (30 s) and 0 retries: a slow command fails once and is never posted a
        // second time by Volley, so a command such as tool.sendGift cannot be sent twice by a
        // retry.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The entry is stored before the request is queued, so it already exists when any reply
        // handling runs.
        pendingRequests.put(requestId, request);
        try {
            VolleyHelper.getRequestQueue().add(request);
        } catch (RuntimeException e) {
            // no queue yet: the listeners get the transport error
            AppLog.debugf(TAG, "send failed:" + e);
            // A queue failure goes through the same error listener as a network failure, so
            // callers see one error path for both.
            onFailure.onErrorResponse(new VolleyError(e));
        }
        // Every public command method here ignores this returned id.
        return requestId;
    }

    private String call(String cmd, Object... keyValues) {
        // No tag and no parser, so listeners get the raw reply JSON.
        return call(cmd, "", null, keyValues);
    }

    private static String urlEncode(String text) {
        try {
            // null encodes as the empty string. UTF-8 is a charset every Java platform must
            // support, so the catch is not reached in practice.
            return URLEncoder.encode(text == null ? "" : text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * One command request: POST of the form body "param=...", the reply parsed as a JSON object.
     */
    static class CommandRequest extends JsonRequest<JSONObject> {
        CommandRequest(String url, String body, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
            super(Method.POST, url, body, listener, errorListener);
        }

        @Override
        public String getBodyContentType() {
            // Replaces JsonRequest's JSON content type so the server reads the body as a form
            // field.
            return "application/x-www-form-urlencoded; charset=utf-8";
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header, with UTF-8 when the header names
                // none.
                String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                // A reply that is not a JSON object, a top-level array included, becomes a
                // ParseError and goes to the error listener.
                return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JSONException e) {
                return Response.error(new ParseError(e));
            }
        }
    }

    // ---- reply parsers ----

    private static JSONArray dataArray(JSONObject json, String... keys) {
        // Lookup order: data as an array first, then for each key in turn data.key and then the
        // top-level key. With keys list and melodyList, {data:{melodyList:[...]}, list:[...]}
        // yields the top-level list, because list is tried in both places before melodyList.
        JSONArray array = json.optJSONArray("data");
        if (array != null) {
            return array;
        }
        JSONObject data = json.optJSONObject("data");
        for (String key : keys) {
            array = data == null ? null : data.optJSONArray(key);
            if (array == null) {
                array = json.optJSONArray(key);
            }
            if (array != null) {
                return array;
            }
        }
        // A missing array gives an empty one, so list parsers return an empty list rather than
        // failing.
        return new JSONArray();
    }

    interface ItemParser<T> {
        T parse(JSONObject item);
    }

    /**
     * A parser giving the items of dataArray(keys) made by itemParser; entries that are not
     * objects are left out.
     */
    private static <T> JsonParser listOf(final ItemParser<T> itemParser, final String... keys) {
        return json -> {
            JSONArray array = dataArray(json, keys);
            ArrayList<T> items = new ArrayList<T>();
            // Entries that are numbers or null are skipped, so [{...}, 5, {...}] yields two items.
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(itemParser.parse(item));
                }
            }
            return items;
        };
    }

    // data as one SongInfo
    private static final JsonParser SONG_INFO = json -> {
        JSONObject data = json.optJSONObject("data");
        // A reply without a data object gives null as the result.
        return data == null ? null : new SongInfo(data);
    };

    // the whole reply as a BankList (title, subTitle, data list or chorusRank)
    private static final JsonParser BANK_LIST = BankList::new;

    // SongInfo items of data[], data.list, data.melodyList or melodyList
    private static final JsonParser SONG_LIST = listOf(SongInfo::new, "list", "melodyList");

    // ---- commands ----

    public void getUserInfo(int uid) {
        call("user._getInfo", "singer", uid);
    }

    public void getUsersInfoByIds(Collection<?> uids) {
        // Ids are joined with commas and no spaces: [3, 8] is sent as uids=3,8, and an empty
        // collection sends an empty uids value.
        StringBuilder text = new StringBuilder();
        for (Object uid : uids) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(uid);
        }
        call("user._getUsersInfo", "", listOf(item -> {
            SimpleUserInfo user = new SimpleUserInfo();
            user.toObject(item);
            return user;
        }, "list"), "uids", text.toString());
    }

    public void addFocus(int uid) {
        call("user.addFocus", "focusUid", uid);
    }

    public void changeDynamicShow(int uid, boolean see) {
        // The flag travels as 1 or 0, as do the other boolean parameters of this client.
        call("user.changeUserDynamicShow", "focusUid", uid, "see", see ? 1 : 0);
    }

    public void searchUser(String keyword, int page, int qty) {
        call("user.searchUser", "string", keyword, "page", page, "qty", qty);
    }

    public void complaintUser(long uid, String text) {
        call("user.complaintUser", "uid", uid, "content", text);
    }

    public void getPopularPeople() {
        call("user._popularPeople");
    }

    // PhotoInfo items of data[] or data.list
    public void getPhotoWall() {
        call("user.getPhotoWall", "", listOf(PhotoInfo::new, "list"));
    }

    public void delPhotoWall(String photoIds) {
        call("user.delPhotoWall", "ids", photoIds);
    }

    public void delMyLocation() {
        call("location.delMyLocation");
    }

    /**
     * Asks for the user's account state (user.checkUserStatus: data.uid, data.status).
     */
    public void refresh() {
        call("user.checkUserStatus");
    }

    public void updateLatestVersion() {
        call("coin.updateLatestVersion");
    }

    public void remarkFriend(int uid, String remark) {
        call("friend.remarkFriend", "uid", uid, "remark", remark);
    }

    public void getFriendGroup(boolean updateUsers) {
        call("friend.friendGroup", "updateFriendsInGroup", updateUsers ? 1 : 0);
    }

    public void getFriendGroupUsers(int group, int page, int qty, boolean nextGroup) {
        call("friend.friendGroupUsers", "group", group, "page", page, "qty", qty, "nextGroup", nextGroup ? 1 : 0);
    }

    public void addGroup(String name) {
        call("friend.createGroup", "name", name);
    }

    public void updateGroupName(int group, String name) {
        call("friend.editGroup", "group", group, "name", name);
    }

    public void removeGroup(int group) {
        call("friend.delGroup", "group", group);
    }

    public void changeGroup(int group, int uid) {
        call("friend.changeFriendGroup", "group", group, "uid", uid);
    }

    public void userBlackList() {
        call("blacklist.UserBlackList");
    }

    public void putUserInBlacklist(int uid) {
        call("blacklist.putUserIn", "uid", uid);
    }

    public void pushUserOut(int uid) {
        call("blacklist.pushUserOut", "uid", uid);
    }

    public void checkBlacklistUser(int uid) {
        call("blacklist.checkUser", "uid", uid);
    }

    // melodies

    public void getHotMelody() {
        // Always page 0 with 20 items and haveNew 1; callers cannot ask for further pages.
        call("melody._hot", "", SONG_LIST, "page", 0, "qty", 20, "haveNew", 1);
    }

    public void hotSearchMelody(int qty) {
        call("melody._hotSearch", "qty", qty);
    }

    public void searchMelodyById(long id) {
        call("melody._searchById", "", SONG_INFO, "id", id);
    }

    public void getChorusMelody(long songId) {
        call("song._getChorusMelody", "", SONG_INFO, "id", songId);
    }

    public void getArtistByType(int type, long lastModified) {
        call("artist._getArtistByType", "type", type, "lastModified", lastModified);
    }

    public void getBannerList(int position) {
        call("banner.getList", "position", position);
    }

    public void findBanner() {
        call("find._findBanner");
    }

    public void getHomeFloatIcon() {
        call("activity._homeFloatIcon");
    }

    /**
     * The reply comes to the listeners' onError with the reply text as the error's content.
     */
    public void getStickerConfig() {
        call("sticker._getConfig", "", json -> new HttpError(0, json.optString("message"), json.toString()));
    }

    public void downloadReport(int songId, int type) {
        // downloadReport and sendSongList send the same command; only downloadReport adds a type.
        call("melody.updateDownloadMelody", "ids", songId, "type", type);
    }

    /**
     * ids: melody ids, comma separated.
     */
    public void sendSongList(String ids) {
        call("melody.updateDownloadMelody", "ids", ids);
    }

    public void getAreaRank(long songId, int page, int qty) {
        // The three rank commands below share BANK_LIST, so a listener registered for several of
        // them tells the replies apart by the cmd in the request id.
        call("melody._getRank", "", BANK_LIST, "id", songId, "page", page, "qty", qty);
    }

    public void getEventRank(int issue, long songId, int page, int qty) {
        call("melody._getEventRank", "", BANK_LIST, "issue", issue, "id", songId, "page", page, "qty", qty);
    }

    public void loadPage(long songId, int page, int qty) {
        call("melody._getChorusRank", "", BANK_LIST, "id", songId, "page", page, "qty", qty);
    }

    // works

    /**
     * type 2 asks for the mixed list (songs, short audios, short videos) and hands over the reply
     * JSON; other types give the WorkInfo items of data.songList.
     */
    public void getUserSongList(String tag, long uid, int qty, int page, int offset, int type) {
        // Listeners of song._getUserSongList get raw JSON when type is 2 and a list of WorkInfo
        // otherwise, so they must handle both shapes.
        call("song._getUserSongList", tag, type == 2 ? null : listOf(WorkInfo::new, "songList"),
                "uid", uid, "qty", qty, "page", page, "offset", offset, "type", type);
    }

    public void loadShortVideo(String tag, long uid, int page, int qty) {
        call("song._userShortVideo", tag, listOf(WorkInfo::new, "shortVideoList"), "uid", uid, "page", page, "qty", qty);
    }

    /**
     * songIds: the ids to delete, sent comma separated.
     */
    public void deleteWorks(JSONArray songIds) {
        StringBuilder ids = new StringBuilder();
        // Entries are written by their text form: [12, 15] is sent as songs=12,15, and an empty
        // array sends an empty songs value.
        for (int i = 0; i < songIds.length(); i++) {
            if (i > 0) {
                ids.append(',');
            }
            ids.append(songIds.opt(i));
        }
        call("song.delSongList", "songs", ids.toString());
    }

    public void changeSongShow(long songId, int showType) {
        call("song.changSongShow", "id", songId, "showType", showType);
    }

    public void listComments(long songId, int qty, int page) {
        call("comment.listComment", "song", songId, "qty", qty, "page", page);
    }

    /**
     * content is sent URL-encoded; replyId is the comment answered (0 for none).
     */
    public void addComment(String content, long songId, int source, int toUid, long replyId) {
        // Only content is URL-encoded here, before UrlParams sees it; "a b" becomes "a+b".
        call("comment.addComment", "comment", urlEncode(content), "song", songId, "source", source,
                "toUid", toUid, "replyId", replyId);
    }

    public void deleteComment(long commentId) {
        call("comment.delComment", "id", commentId);
    }

    public void checkComment(long commentId) {
        call("comment._checkComment", "id", commentId);
    }

    public void addPraise(long songId) {
        call("praise.addPraise", "song", songId);
    }

    public void requestPraiseStatus(long songId) {
        call("praise.myPraiseStatus", "song", songId);
    }

    // Integer uids of data.list (numbers, or objects with "uid")
    public void requestPraisePeople(long songId, int page, int qty) {
        call("praise._getPraisePeople", "", json -> {
            JSONArray array = dataArray(json, "list");
            ArrayList<Integer> uids = new ArrayList<Integer>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Mixed arrays work: [5, {"uid":9}] gives [5, 9], and a non-numeric entry that is
                // not an object gives 0 through optInt.
                uids.add(item != null ? item.optInt("uid") : array.optInt(i));
            }
            return uids;
        }, "song", songId, "page", page, "qty", qty);
    }

    public void addCollect(long id) {
        call("collect.add", "id", id);
    }

    public void delCollect(long id) {
        call("collect.del", "id", id);
    }

    public void collectStatus(long id) {
        call("collect.status", "id", id);
    }

    /**
     * A FavoriteList (data.start, data.list); the next page starts at its start.
     */
    public void requestPage(int start, int qty, int page) {
        // Start, qty and page are all sent, so the server gets an offset and a page number in the
        // same request.
        call("collect.list", "", FavoriteList::new, "start", start, "qty", qty, "page", page);
    }

    public void checkInEvent(long songId) {
        call("event.checkInEvent", "songId", songId);
    }

    public void voteForSong(long songId) {
        call("event.voteForSong", "songId", songId);
    }

    public void submitRating(int issue, long songId, int star) {
        call("event.judge", "issue", issue, "songId", songId, "star", star);
    }

    public void checkJudgeUser(int uid) {
        call("judge._checkJudgeUser", "uid", uid);
    }

    public void requestJudgeInfo(long songId) {
        call("judge.getInfoBySongId", "songId", songId);
    }

    public void judgeSong(long songId, String content) {
        call("judge.judgeSong", "songId", songId, "content", content);
    }

    // gifts, coins, red packets

    public void getGiftList(int type) {
        call("tool.getGiftList", "type", type);
    }

    public void getUserCoin() {
        call("tool.getUserCoin");
    }

    /**
     * toUid is set for a gift to a user, roomId and songId for a gift in a room or on a work.
     */
    public void sendGift(int type, int giftId, int count, long toUid, int roomId, long songId) {
        // All three target fields are always sent, so the caller supplies values for the targets
        // it does not use.
        call("tool.sendGift", "type", type, "giftId", giftId, "qty", count, "toUid", toUid,
                "roomId", roomId, "songId", songId);
    }

    public void getSongGainData(long songId, int page, int qty) {
        call("tool._getSongGainData", "songId", songId, "page", page, "qty", qty);
    }

    public void gainGiftTopList() {
        call("tool._gainGiftTopList");
    }

    public void sendGiftTopList() {
        call("tool._sendGiftTopList");
    }

    public void shareAddCoin() {
        call("coin.shareAddCoin");
    }

    public void getMyWallet(int type, int page, int qty) {
        call("coin.myWallet", "type", type, "page", page, "qty", qty);
    }

    public void openRedPacket(long songId) {
        call("redpacket.openRedpacket", "songId", songId);
    }

    public void setRoomRedpacket(int roomId, int amount, int type, int count, long chatId, String msg) {
        call("redpacket.setRoomRedpacket", "roomId", roomId, "amount", amount, "type", type,
                "count", count, "chatId", chatId, "msg", msg);
    }

    // KTV rooms

    public void getAllRoom() {
        // getAllRoom and getAllRoomPage send the same command, the first without any paging or
        // type fields.
        call("room._getAllRoom");
    }

    public void getAllRoomPage(int qty, int page, int type) {
        call("room._getAllRoom", "qty", qty, "page", page, "type", type);
    }

    public void getRoom(int roomId) {
        call("room._getRoom", "id", roomId);
    }

    public void searchRoom(String keyword, int page, int qty) {
        call("room.searchRoom", "string", keyword, "page", page, "qty", qty);
    }

    /**
     * desc as the caller gives it (already URL-encoded).
     */
    public void editRoomDesc(int roomId, String desc) {
        call("room.editRoomInfo", "id", roomId, "desc", desc);
    }

    public void editRoomUsers(int roomId, int users) {
        // editRoomDesc and editRoomUsers share room.editRoomInfo; each sends the room id and only
        // the field it changes.
        call("room.editRoomInfo", "id", roomId, "users", users);
    }

    public void addRoomAdminer(int roomId, int uid) {
        call("room.addRoomAdminer", "id", roomId, "user", uid);
    }

    public void delRoomAdminer(int roomId, int uid) {
        call("room.delRoomAdminer", "id", roomId, "user", uid);
    }

    public void changeRoomPassword(int roomId, String pwd) {
        call("room.changeRoomPassword", "id", roomId, "pwd", pwd);
    }

    public void roomBlacklist(int roomId) {
        call("roomblacklist.roomBlacklist", "roomId", roomId);
    }

    public void addInBlacklist(int roomId, int uid) {
        call("roomblacklist.addInBlacklist", "roomId", roomId, "user", uid);
    }

    public void delFromBlacklist(int roomId, int uid) {
        call("roomblacklist.delFromBlacklist", "roomId", roomId, "user", uid);
    }

    // music box

    public void createMusicSheet(String name) {
        call("musicbox.createMusicSheet", "name", name);
    }

    public void delMusicSheet(int umsId) {
        call("musicbox.delMusicSheet", "umsId", umsId);
    }

    /**
     * songs: song ids, comma separated, moved from one sheet to another.
     */
    public void moveSongs(int umsId, int newUmsId, String songs) {
        call("musicbox.changeSongs", "umsId", umsId, "newUmsId", newUmsId, "songs", songs);
    }

    public void removeSongs(long umsId, String songs) {
        // moveSongs and removeSongs share musicbox.changeSongs; removing is the same call without
        // newUmsId.
        call("musicbox.changeSongs", "umsId", umsId, "songs", songs);
    }
}
