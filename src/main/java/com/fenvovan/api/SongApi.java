/*
 * Builds server requests for songs, searches, user focus, banners and other lists, queues them
 * through TaskManager, and routes each JSON reply back by its numeric task id. HttpJsonTask
 * requests mostly return through onResult, while paged ResponseTask requests return through
 * onTaskResult together with their page number; addFocus and cancelFocus hand their replies to
 * separate status handlers instead. Replies pass through checkResponse, are parsed into model
 * objects, and are then either posted on the Handler to the ListCallback registered for that id or
 * published on EventBus under an event code. Shared state includes the listener map, a one-entry
 * melody search cache, an artist-list JSON cache mirrored on disk, and one reusable hot-recommend
 * task with a list of dates waiting for it.
 */
package com.fenvovan.api;

import android.content.ContentValues;
import android.os.Handler;
import android.util.SparseArray;

import app.codec.Base64Codec;
import app.task.HttpJsonTask;
import app.task.TaskManager;

import com.fenvovan.AppPaths;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.im.model.InviteInfo;
import com.fenvovan.model.BankList;
import com.fenvovan.model.BannerInfo;
import com.fenvovan.model.EvaluateList;
import com.fenvovan.model.FavoriteList;
import com.fenvovan.model.ItemBundle;
import com.fenvovan.model.ListParams;
import com.fenvovan.model.NearByPersonInfo;
import com.fenvovan.model.RcFriendInfo;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TypedItemInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.WorkInfo;
import com.fenvovan.net.UrlParams;
import com.fenvovan.task.CacheResetTask;
import com.fenvovan.task.ResponseTask;
import com.fenvovan.util.SearchHistory;
import com.fenvovan.widget.JsonBindable;
import com.utils.AppLog;
import com.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance implements both callback interfaces, so most tasks built here name this
 * object as their callback and the reply handlers branch on the task id alone.
 */
public class SongApi implements HttpJsonTask.JsonCallback, ResponseTask.ResultCallback {

    private static final String TAG = "S";

    /**
     * Created lazily by getInstance; the constructor is private, so every caller shares this one
     * object and its state.
     */
    private static SongApi instance;

    /**
     * Maps a task id to one ListCallback. Registering again for the same id replaces the earlier
     * callback, and a lookup for an id with no entry returns null, which the reply paths must
     * tolerate.
     */
    private SparseArray<ListCallback> listeners = new SparseArray<ListCallback>();
    /**
     * The single HttpJsonTask for id 4017, built on first use by requestHotRecommend and reused
     * for every later date.
     */
    HttpJsonTask pendingRequest;
    /**
     * Dates that asked for a hot recommendation while pendingRequest was still running;
     * requestHotRecommend inserts at index 0, so the newest date is first.
     */
    List<String> pendingDates = new ArrayList<String>();
    /**
     * One-entry memory cache for partial melody searches: label is the keyword of the latest
     * request, items its page-0 results, and timestamp the time those results were stored.
     */
    private ItemBundle searchCache = new ItemBundle();
    /**
     * Latest search task, checked so that a repeated partial page-0 search does not queue a second
     * request while one is still running.
     */
    private HttpJsonTask searchRequest;
    /**
     * True only while a partial-search reply is being handled, inside a block synchronized on this
     * object; it tells deliverSongList whether to store the results in searchCache.
     */
    private boolean cacheSearchResult;
    /**
     * Parsed JSON read from disk by loadArtistsByType, keyed by task id (4039 is the only key used
     * here), and compared against the server's reply in onTaskResult.
     */
    private SparseArray<JSONObject> cachedJson = new SparseArray<JSONObject>();

    /**
     * A Handler made with no arguments uses the Looper of the thread that constructs SongApi, so
     * results posted through it run on that thread rather than on the task's thread.
     */
    Handler handler = new Handler();

    /**
     * Gives year, month and day digits with no separators; this string is the date parameter of
     * hot-recommend requests and the key for the daily disk cache.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    private SongApi() {
    }

    /**
     * The check and the creation both happen inside a lock on the class, so two threads calling at
     * the same moment cannot build two instances.
     */
    public static SongApi getInstance() {
        synchronized (SongApi.class) {
            if (instance == null)
                instance = new SongApi();
        }
        return instance;
    }

    /**
     * Unlike the other requests here, no callback is set on this task, so nothing in this class
     * reads the reply.
     */
    public void reportLocation(double latitude, double longitude) {
        UrlParams urlParams = new UrlParams();
        urlParams.put("cmd", "user.reportLocation");
        urlParams.put("longitude", longitude);
        urlParams.put("latitude", latitude);
        String urlString = urlParams.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4035, urlString);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * The reply arrives in onResult under 4043, which returns without reading it.
     */
    public void getMelodySingCount(int songId) {
        UrlParams urlParams = new UrlParams("melody._singCount");
        urlParams.put("song", String.valueOf(songId));
        String urlString = urlParams.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4043, urlString);
        task.setCallback(this);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * The reply arrives in onResult under 4040, where it is only logged; a null reply is logged as
     * text instead of failing.
     */
    public void getSongSingCount(long songId) {
        UrlParams urlParams = new UrlParams("song._singCount");
        urlParams.put("song", String.valueOf(songId));
        String urlString = urlParams.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4040, urlString);
        task.setCallback(this);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * The reply reaches onTaskResult under 4068 with page 0 and is parsed into an EvaluateList for
     * the registered listener.
     */
    public void loadEventSongs(int issue) {
        UrlParams urlParams = new UrlParams();
        urlParams.put("cmd", "event.getSongList");
        urlParams.put("issue", issue);
        String urlString = urlParams.build(true, true);
        ResponseTask task = new ResponseTask(4068, urlString, 0);
        task.setResultCallback((ResponseTask.ResultCallback) this);
        // Any earlier task under 4068 is removed before adding, because replies are routed by id
        // only and an older issue's list would otherwise reach the same listener.
        TaskManager.getInstance().removeTask(4068);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * type is sent as shareToRC. On success onResult (4051) posts a completion task for the
     * listener; on failure checkResponse posts the error instead.
     */
    public void shareDynamic(long songId, String content, int type) {
        UrlParams urlParams = new UrlParams("user.shareDynamic");
        urlParams.put("song", String.valueOf(songId));
        urlParams.put("comment", content);
        urlParams.put("shareToRC", String.valueOf(type));
        String urlString = urlParams.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4051, urlString);
        task.setCallback(this);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * The outcome is published as event 1050, with 0 on success and -1 on any failure, a null
     * reply included.
     */
    public void deleteSong(long songId) {
        UrlParams urlParams = new UrlParams();
        urlParams.put("cmd", "song.delSong");
        urlParams.put("song", String.valueOf(songId));
        String urlString = urlParams.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4058, urlString);
        task.setCallback(this);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * The reply becomes an EventMessage2 with code 1054 carrying flag, plus the score on success
     * or the server's code on failure. An earlier judge task still held under the same id is
     * removed first.
     */
    public void judgeEvent(int issue, long songId, int score) {
        UrlParams urlParams = new UrlParams();
        urlParams.put("cmd", "event.judge");
        urlParams.put("issue", issue);
        urlParams.put("songId", songId);
        urlParams.put("star", score);
        String urlString = urlParams.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4069, urlString);
        task.setCallback(this);
        TaskManager.getInstance().removeTask(4069);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * The result is published as event 1049: a SongSummary on success, the server's int code on a
     * non-zero reply, or null when no reply was parsed.
     */
    public void loadSongInfo(long songId) {
        UrlParams urlParams = new UrlParams("song._getSong");
        urlParams.put("id", songId);
        String urlString = urlParams.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4057, urlString);
        task.setCallback(this);
        TaskManager.getInstance().removeTask(4057);
        TaskManager.getInstance().addTask(task);
        AppLog.debug(TAG, "loadSongInfo:" + songId + "  " + TaskManager.getInstance());
    }

    /**
     * title is optional; when it is null only desc is sent. The outcome is event 1059 with true or
     * false.
     */
    public void editSongDesc(long songId, String content, String title) {
        UrlParams urlParams = new UrlParams("song.editSongDesc");
        urlParams.put("id", String.valueOf(songId));
        urlParams.put("desc", content);
        if (title != null) {
            urlParams.put("title", title);
        }
        String urlString = urlParams.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4078, urlString);
        task.setCallback(this);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * After removal, replies for this id reach no ListCallback; where a branch checks for a
     * listener, as 4056 does, the data goes to EventBus instead.
     */
    public void removeListener(int taskId) {
        listeners.remove(taskId);
    }

    /**
     * The reply goes to a FocusStatusHandler built with this instance and the uid, not to
     * onResult, so the uid is still known when the reply arrives.
     */
    public void addFocus(int uid) {
        UrlParams urlParams = new UrlParams();
        urlParams.put("cmd", "user.addFocus");
        urlParams.put("focusUid", uid);
        String urlString = urlParams.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4024, urlString);
        task.setCallback(new FocusStatusHandler(this, uid));
        TaskManager.getInstance().addTask(task);
    }

    /**
     * As with addFocus, the reply goes to a dedicated CancelStatusHandler that keeps the uid, not
     * to onResult.
     */
    public void cancelFocus(int uid) {
        UrlParams urlParams = new UrlParams();
        urlParams.put("cmd", "user.cancelFocus");
        urlParams.put("focusUid", uid);
        AppLog.debug(TAG, "cancel focus:" + uid);
        String urlString = urlParams.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4025, urlString);
        task.setCallback(new CancelStatusHandler(this, uid));
        TaskManager.getInstance().addTask(task);
    }

    /**
     * The reply reaches onTaskResult with this page, where an exact uid match from idList is put
     * ahead of the nickname matches.
     */
    public void searchUser(String keyword, int page, int qty) {
        UrlParams urlParams = newPagedRequest(page, qty, "user.searchUser");
        urlParams.put("string", keyword);
        String urlString = urlParams.build(true, true);
        ResponseTask task = new ResponseTask(4042, urlString, page);
        task.setResultCallback((ResponseTask.ResultCallback) this);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * Starts a request for the given method with page and qty sent as strings; callers add their
     * own parameters and then build the URL.
     */
    public UrlParams newPagedRequest(int page, int qty, String method) {
        UrlParams urlParams = new UrlParams(method);
        urlParams.put("page", String.valueOf(page));
        urlParams.put("qty", String.valueOf(qty));
        return urlParams;
    }

    /**
     * Reads the saved artist list for this type, keeps it in cachedJson under 4039, and sends its
     * lastModified so onTaskResult can tell whether the data changed; with no file or unreadable
     * JSON, 0 is sent.
     */
    public void loadArtistsByType(int type) {
        String cacheDir = AppPaths.getInfoDir();
        // The file name is the Base64 encoding of the fixed label plus the type, so type 3 reads
        // the file named by encoding GetArtistByType3.
        String fileName = Base64Codec.encode("GetArtistByType" + type);
        File cacheFile = new File(cacheDir + fileName);
        String s = FileUtils.readFileToString(cacheFile);
        long lastModified = 0;
        if (s != null) {
            try {
                JSONObject info = new JSONObject(s);
                lastModified = info.optLong("lastModified", 0);
                // Kept in memory for onTaskResult, which reuses this copy when the reply's
                // lastModified equals it.
                cachedJson.put(4039, info);
            } catch (JSONException e) {
                // Malformed file content is only printed; lastModified stays 0 and nothing is
                // stored in cachedJson.
                e.printStackTrace();
            }
        }
        UrlParams urlParams = new UrlParams("artist._getArtistByType");
        urlParams.put("type", String.valueOf(type));
        urlParams.put("lastModified", String.valueOf(lastModified));
        String urlString = urlParams.build(true, true);
        ResponseTask task = new ResponseTask(4039, urlString, 0);
        task.setResultCallback((ResponseTask.ResultCallback) this);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * Receives parsed lists on the Handler thread; taskId lets one listener registered under
     * several ids tell which request a list answers.
     */
    public interface ListCallback extends ErrorCallback {
        void onList(List<?> dataSet, int taskId);
    }

    /**
     * Error path shared by every ListCallback; checkResponse posts to it when the reply is null or
     * its code is not 0.
     */
    public interface ErrorCallback {
        void onError(int errCode, String errMsg);
    }

    /**
     * The reply arrives under 4065 and its data.list is parsed into RcFriendInfo items for the
     * listener.
     */
    public void loadRecommendFocus() {
        UrlParams urlParams = new UrlParams("user.recommendFocus");
        String urlString = urlParams.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4065, urlString);
        task.setCallback(this);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * Synchronized because it reads and writes searchCache and searchRequest. A partial page-0 call
     * repeating the last keyword within 60 seconds is answered from memory, and only partial
     * (4016) results are ever stored there. Any other call drops the cached items and sends a
     * request.
     */
    public synchronized void searchMelody(String keyword, int qty, int page, boolean entire) {
        // 4015 is the full search and 4016 the partial one; the id selects the listener, the task
        // class and the callback below.
        int taskId = entire ? 4015 : 4016;
        // Only a partial page-0 request repeating the stored keyword may be answered from memory.
        if(!entire && keyword.equals(searchCache.label) && page==0){
            long now = System.currentTimeMillis();
            // Example: results stored at t = 10,000 ms are served until now passes 70,000 ms;
            // after that the request goes to the server again.
            if(searchCache.timestamp + 60000>=now && searchCache.items!=null) {
                ListCallback callback = (ListCallback) listeners.get(taskId);
                // Clearing the label makes the cache single-use: the next identical call fails the
                // keyword test and is sent to the server.
                searchCache.label = "";
                if (callback != null)
                    callback.onList(searchCache.items, taskId);
                AppLog.debug(TAG, "load search cache");
                SearchHistory.getInstance().save();
                return;
            }
            // The stored items are stale or absent, so they are dropped; if a search is still
            // running, no second request is queued, and that request's reply may still fill the
            // cache if its keyword matches the label.
            searchCache.items = null;
            if(searchRequest!=null && searchRequest.isRunning()) return;
        }else{
            // Full searches and later pages never read the cache, and they also drop its items.
            searchCache.items = null;
        }
        // Recording the keyword lets the reply check that it still belongs to the latest search
        // before it is cached.
        searchCache.label = keyword;
        UrlParams urlParams = new UrlParams("melody._search");
        urlParams.put("string", keyword);
        urlParams.put("qty", String.valueOf(qty));
        urlParams.put("page", String.valueOf(page));
        urlParams.put("haveNew", 1);
        String urlString = urlParams.build(true, true);
        final HttpJsonTask task;
        // Full searches use CacheResetTask and report straight to onResult; partial searches wrap
        // onResult so cacheSearchResult can be set first.
        if (entire) {
            task = new CacheResetTask(taskId, urlString);
        } else {
            task = new HttpJsonTask(taskId, urlString);
        }
        searchRequest = task;
        // Captured for the callback, so that only a page-0 reply whose keyword still matches
        // searchCache.label is cached.
        final boolean firstPage = page == 0;
        final String requestKeyword = keyword;
        task.setCallback(entire ? (HttpJsonTask.JsonCallback) this : new HttpJsonTask.JsonCallback() {
            @Override
            public void onResult(int id, int errCode, JSONObject data) {
                // Locking on this object stops searchMelody from changing the label or the cache
                // between setting the flag and reading it in deliverSongList; resetting the flag
                // afterwards keeps every other reply from caching.
                synchronized (SongApi.this) {
                    cacheSearchResult = firstPage && requestKeyword.equals(searchCache.label);
                    SongApi.this.onResult(id, errCode, data);
                    cacheSearchResult = false;
                }
            }
        });
        // Any earlier task under the same search id is removed so that replies to older keywords
        // do not follow the new request to the listener.
        TaskManager.getInstance().removeTask(taskId);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * Makes the next search go to the server, because the empty label matches no keyword and items
     * is null.
     */
    public void clearSearchCache(){
        searchCache.label = "";
        searchCache.items = null;
    }

    /**
     * A null callback is ignored, which leaves any listener already registered for that id in
     * place.
     */
    public void registerListener(ListCallback callback, int taskId) {
        if (callback != null) {
            listeners.put(taskId, (ListCallback) callback);
        }
    }

    /**
     * Same command as loadActivityBannerList, but with p=find and id 4003; onResult parses both
     * into BannerInfo lists.
     */
    public void loadActivityBanner() {
        UrlParams urlParams = new UrlParams("activity._getActivityBanner");
        urlParams.put("p", "find");
        String urlString = urlParams.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4003, urlString);
        task.setCallback(this);
        TaskManager.getInstance().addTask(task);
    }

    public void loadActivityBannerList() {
        UrlParams urlParams = new UrlParams("activity._getActivityBanner");
        String urlString = urlParams.build(true, true);
        HttpJsonTask task = new HttpJsonTask(4063, urlString);
        task.setCallback(this);
        TaskManager.getInstance().addTask(task);
    }

    /**
     * Uses the shared eight-digit format, the same key loadHotRecommend uses.
     */
    public String formatDate(Date date) {
        return dateFormat.format(date);
    }

    /**
     *
     * @param time 日期，按 yyyyMMdd 格式化后作为请求参数
     */
    public void loadHotRecommend(Date time) {
        // A null date is ignored.
        if(time==null) return;
        String s = dateFormat.format(time);
        // The built URL is kept as params; it becomes the request body each time the shared task
        // is sent.
        String params = buildHotRecommendParams(s);
        loadHotRecommendFromCache(s, params);
    }

    /**
     * Three outcomes: nothing stored sends a request; a stored reply with code 0 is parsed and
     * published after 500 ms; a stored reply with any other code is deleted and requested again.
     */
    private void loadHotRecommendFromCache(String s, String params) {
        JSONObject daily = DiskCache.getInstance().loadDaily(s);
        if(daily==null) {
            requestHotRecommend(s, params);
        }else if(checkResponse(daily, null)){
            ArrayList<SongInfo> songList = new ArrayList<SongInfo>();
            // With a null callback, deliverSongList only fills songList and posts nothing, and
            // because the id is 4017 the search cache is never touched.
            deliverSongList(daily, null, songList, 4017);
            // The 500 ms delay means the SongListEventTask runs on the Handler thread after this
            // call has returned.
            handler.postDelayed(new SongListEventTask(this, s, songList), 500);
        }else{
            DiskCache.getInstance().removeDaily(s);
            requestHotRecommend(s, params);
        }
    }

    /**
     * Builds the melody._hotRecommend URL for one date string.
     */
    public String buildHotRecommendParams(String string) {
        UrlParams urlParams = new UrlParams("melody._hotRecommend");
        urlParams.put("date", string);
        urlParams.put("haveNew", 1);
        return urlParams.build(true, true);
    }

    /**
     * Dispatches HttpJsonTask replies by task id. Every branch except the final search branch
     * returns, and an id not listed falls through with no action.
     */
    @Override
    public void onResult(int taskId, int errCode, JSONObject data) {
        // Null when nothing is registered for this id; checkResponse then reports failures to no
        // one.
        ListCallback callback = (ListCallback) listeners.get(taskId);
        if(taskId==4003 || taskId==4063) {
            if (checkResponse(data, callback)) {
                JSONArray banners = data.optJSONArray("data");
                ArrayList<BannerInfo> bannerInfos = null;
                // A missing or empty array is posted as a separate task rather than as an empty
                // list.
                if (banners == null || banners.length() == 0) {
                    handler.post(new NullIndexCallbackTask(this, callback, taskId));
                } else {
                    bannerInfos = new ArrayList<BannerInfo>();
                    JSONObject banner;
                    for (int i = 0, len = banners.length(); i < len; i++) {
                        banner = banners.optJSONObject(i);
                        // Entries that are not objects are skipped, so the list can be shorter
                        // than the array.
                        if (banner == null) continue;
                        bannerInfos.add(new BannerInfo(banner));
                    }
                    handler.post(new ListResultRunnable(this, callback, bannerInfos, taskId));
                }
            } else {
                AppLog.debug(TAG, "GET_HOME_BANNER failed:" + (data==null?"null":data.toString()));
            }
            return;
        } else if (taskId==4040){
            String s = data!=null ? data.toString() : " object => null";
            AppLog.debug(TAG, "ADD_SING_COUNT:" + s);
            return;
        } else if (taskId==4043) {
            return;
        } else if (taskId==4051) {
            if(checkResponse(data, callback)){
                handler.post(new NullCallbackTask(this, callback, taskId));
            }
            return;
        } else if (taskId==4065){
            if(checkResponse(data, callback)){
                // The friend list sits at data.list, not at the top level of the reply.
                ListParams lp = new ListParams(data.optJSONObject("data"), taskId, 0, RcFriendInfo.class, "list");
                parseAndDeliver(lp, callback);
            }
            return;
        } else if (taskId==4056) {
            if(checkResponse(data, callback)){
                JSONObject object = data.optJSONObject("data");
                SongInfo songInfo = new SongInfo(object);
                // With a listener the song goes to it as a one-item list; without one it is
                // published as event 1048.
                if(callback!=null){
                    ArrayList<SongInfo> songs = new ArrayList<SongInfo>();
                    songs.add(songInfo);
                    handler.post(new ArrayListIndexCallbackTask(this, callback, songs, taskId));
                }else{
                    EventBus.getDefault().post(new EventMessage(1048, songInfo));
                }
            }else{
                // On failure a listener also receives a ZeroCallbackTask after the error
                // checkResponse already posted; without a listener, event 1048 carries the raw
                // reply, which may be null.
                if(callback!=null){
                    handler.post(new ZeroCallbackTask(this, callback));
                }else{
                    EventBus.getDefault().post(new EventMessage(1048, data));
                }
            }
            return;
        } else if (taskId==4057) {
            if(checkResponse(data, callback)){
                SongSummary info = new SongSummary(data.optJSONObject("data"));
                EventBus.getDefault().post(new EventMessage(1049, info));
            }else{
                // A non-zero reply posts its code as an int and a missing reply posts null, so
                // receivers of 1049 get one of three payload types.
                if(data!=null){
                    EventBus.getDefault().post(new EventMessage(1049, data.optInt("code")));
                }else{
                    EventBus.getDefault().post(new EventMessage(1049, null));
                }
            }
            return;
        } else if (taskId==4058) {
            if(checkResponse(data, callback)){
                EventBus.getDefault().post(new EventMessage(1050, 0));
            }else{
                EventBus.getDefault().post(new EventMessage(1050, -1));
            }
            return;
        } else if (taskId==4070) {
            // The outcome is event 1056 with 0 for success or -1 for failure.
            if(checkResponse(data, callback)){
                EventBus.getDefault().post(new EventMessage(1056, 0));
            }else{
                EventBus.getDefault().post(new EventMessage(1056, -1));
            }
            return;
        } else if (taskId==4074) {
            // action 0 marks this kind of reply; result is 1 or 0 from data.status on success and
            // -1 on failure.
            ContentValues values = new ContentValues();
            values.put("action", 0);
            if(checkResponse(data, callback)){
                JSONObject object = data.optJSONObject("data");
                values.put("result", object.optBoolean("status")? 1 : 0);
                EventBus.getDefault().post(new EventMessage(1057, values));
            }else{
                values.put("result", -1);
                EventBus.getDefault().post(new EventMessage(1057, values));
            }
            return;
        } else if (taskId==4075) {
            // A failure with code 207002 gives result 0, the same as success; any other failure
            // gives -1.
            ContentValues values = new ContentValues();
            values.put("action", 1);
            if(checkResponse(data, callback)){
                values.put("result", 0);
            }else{
                if(data!=null && data.optInt("code")==207002){
                    values.put("result", 0);
                }else {
                    values.put("result", -1);
                }
            }
            EventBus.getDefault().post(new EventMessage(1057, values));
            return;
        } else if (taskId==4076) {
            // Same rule as 4075 but with action -1; all three of these ids share event 1057 and
            // differ only by action.
            ContentValues values = new ContentValues();
            values.put("action", -1);
            if(checkResponse(data, callback)){
                values.put("result", 0);
            }else{
                if(data!=null && data.optInt("code")==207002){
                    values.put("result", 0);
                }else {
                    values.put("result", -1);
                }
            }
            EventBus.getDefault().post(new EventMessage(1057, values));
            return;
        } else if (taskId==4077) {
            // The raw reply is passed on unchecked and may be null.
            EventBus.getDefault().post(new EventMessage(1058, data));
            return;
        } else if (taskId==4078) {
            if(checkResponse(data, callback)){
                EventBus.getDefault().post(new EventMessage(1059, true));
            }else{
                EventBus.getDefault().post(new EventMessage(1059, false));
            }
            return;
        } else if (taskId==4069) {
            // score is added only when the data object is present, and code only when a reply was
            // parsed at all.
            ContentValues values = new ContentValues();
            if(checkResponse(data, callback)){
                values.put("flag", true);
                JSONObject object = data.optJSONObject("data");
                if(object!=null){
                    values.put("score", object.optInt("score"));
                }
            }else{
                values.put("flag", false);
                if(data!=null){
                    values.put("code", data.optInt("code"));
                }
            }
            EventBus.getDefault().post(new EventMessage2(1054, values));
            return;
        } else if (taskId==4015 || taskId==4016) {
            if (checkResponse(data, callback)) {
                List<SongInfo> songList = new ArrayList<SongInfo>();
                deliverSongList(data, callback, songList, taskId);
            }
        }
    }

    /**
     * Turns each melodyList entry into a SongInfo and appends it to the caller's list, so a caller
     * such as loadHotRecommendFromCache keeps the filled list; the list is posted only when a
     * callback is given.
     */
    void deliverSongList(JSONObject data, ListCallback callback, List<SongInfo> songList, int taskId) {
        JSONArray melodyArray = data.optJSONArray("melodyList");
        JSONObject songData;
        SongInfo info;
        for (int i = 0, len = melodyArray.length(); i < len; i++) {
            songData = melodyArray.optJSONObject(i);
            info = new SongInfo(songData);
            songList.add(info);
        }
        // only partial page-0 results for the current keyword are kept as the search cache
        if(taskId==4016 && cacheSearchResult){
            // The stored list is the same object that is handed to the callback.
            searchCache.timestamp = System.currentTimeMillis();
            searchCache.items = songList;
        }
        if(callback!=null)
            handler.post(new ListIndexCallbackTask(this, callback, songList, taskId));
    }

    /**
     * Handles paged ResponseTask replies. A failed check returns at once, after checkResponse has
     * posted the error to the listener if one is registered.
     */
    @Override
    public void onTaskResult(int page, int taskId, int errCode, JSONObject data) {
        ListCallback listCallback = (ListCallback) listeners.get(taskId);
        if (!checkResponse(data, listCallback)) {
            AppLog.debug(TAG, "failed taskName:" + taskId);
            return;
        }
        if (taskId == 4042) {
            // idList holds one user object; a positive uid there marks an exact match, which is
            // flagged and put first.
            JSONObject currentMsgList = data.optJSONObject("data");
            JSONObject uid = currentMsgList.optJSONObject("idList");
            InviteInfo nickInfo = null;
            if (uid != null && uid.optInt("uid") > 0) {
                nickInfo = new InviteInfo(uid);
                nickInfo.flag = true;
                AppLog.debug(TAG, "info.isUid:" + nickInfo.uid);
            }
            ListParams lp = new ListParams(currentMsgList, taskId, page, InviteInfo.class, "nickList");
            ArrayList<JsonBindable> nickInfoList = parseList(lp, listCallback);
            // Example: two nickname results plus an exact match give three items with the match at
            // index 0; a missing nickList with a match gives a one-item list; with neither, null
            // is posted.
            if (nickInfoList != null && nickInfo != null) {
                nickInfoList.add(0, nickInfo);
            } else if (nickInfo != null) {
                nickInfoList = new ArrayList<JsonBindable>();
                nickInfoList.add(nickInfo);
            }
            handler.post(new ArrayListCallbackTask(this, listCallback, nickInfoList, taskId, page));
            return;
        } else if (taskId==4018) {
            AppLog.debug(TAG, "GET_USER_WORKS:" + data.toString());
            // Parsed from the top-level songList, not from data.
            ListParams lp = new ListParams(data, taskId, page, WorkInfo.class, "songList");
            parseAndDeliver(lp, listCallback);
        } else if (taskId==4060) {
            JSONArray array = data.optJSONArray("data");
            ArrayList<Integer> unreadList = new ArrayList<Integer>();
            int id;
            if(array!=null && array.length()>0) {
                // Keeps only positive ids; optInt falls back to -1 for entries that are not
                // numbers, so [5, "x", 0, 7] gives [5, 7].
                for (int i = 0, len = array.length(); i < len; i++) {
                    id = array.optInt(i, -1);
                    if(id>0) unreadList.add(id);
                }
            }
            if(listCallback!=null)
                handler.post(new ListCallbackTask(this, listCallback, unreadList, taskId, page));
        } else if (taskId==4044 || taskId==4045) {
            ListParams lp = new ListParams(data, taskId, page, SongInfo.class, "melodyList");
            parseAndDeliver(lp, listCallback);
        } else if (taskId==4032) {
            ListParams lp = new ListParams(data, taskId, page, UserInfo.class, "data");
            parseAndDeliver(lp, listCallback);
            return;
        } else if (taskId==4033) {
            ListParams lp = new ListParams(data, taskId, page, UserInfo.class, "data");
            parseAndDeliver(lp, listCallback);
            return;
        } else if (taskId==4036) {
            ListParams lp = new ListParams(data, taskId, page, NearByPersonInfo.class, "list");
            parseAndDeliver(lp, listCallback);
            return;
        } else if (taskId==4041) {
            ListParams lp = new ListParams(data, taskId, page, com.fenvovan.model.ActivityInfo.class, "data");
            parseAndDeliver(lp, listCallback);
            return;
        } else if (taskId==4039) {
            // With no disk copy, or a different lastModified, the reply is used and treated as
            // new; an equal lastModified reuses the disk copy and nothing is written.
            JSONObject json = data.optJSONObject("data");
            JSONObject cJson = this.cachedJson.get(taskId);
            boolean parseNew = true;
            if(cJson==null){
                AppLog.debug(TAG, "write cache GET_ARTIST_LIST");
                cJson = json;
            }else{
                long newModified = json.optLong("lastModified");
                long cachedModified = cJson.optLong("lastModified");
                if (newModified == cachedModified) {
                    parseNew = false;
                } else {
                    AppLog.debug(TAG, "write cache GET_ARTIST_LIST");
                    cJson = json;
                }
            }
            ListParams lp = new ListParams(cJson, taskId, page, TypedItemInfo.class, "list");
            ArrayList<JsonBindable> defaultPractice = parseAndDeliver(lp, listCallback);
            // The reply is written only when it is new and parsed into at least one item; the file
            // name uses the first item's type, which matches loadArtistsByType's name when that
            // type equals the requested one.
            if(parseNew && defaultPractice!=null && !defaultPractice.isEmpty()){
                TypedItemInfo itemInfo = (TypedItemInfo) defaultPractice.get(0);
                String cacheDir = AppPaths.getInfoDir();
                String fileName = Base64Codec.encode("GetArtistByType" + itemInfo.type);
                File file = new File(cacheDir + fileName);
                FileUtils.writeFile(file, cJson.toString());
            }
            return;
        } else if (taskId==4052 || taskId==4053 || taskId==4054) {
            ListParams lp = new ListParams(data, taskId, page, SongSummary.class, "songList");
            parseAndDeliver(lp, listCallback);
            return;
        } else if (taskId==4073) {
            JSONObject dataObj = data.optJSONObject("data");
            // The whole data object becomes one FavoriteList, posted together with its page.
            FavoriteList info = new FavoriteList(dataObj);
            handler.post(new FavoriteResultRunnable(this, listCallback, info, page));
            return;
        } else if (taskId==4068) {
            JSONObject dataObj = data.optJSONObject("data");
            EvaluateList info = new EvaluateList(dataObj);
            handler.post(new EvaluateListCallbackTask(this, listCallback, info, page));
        } else if (taskId==4072) {
            JSONObject dataObj = data.optJSONObject("data");
            // Rank items sit at data.chorusRank and are parsed as SongSummary.
            ListParams lp = new ListParams(dataObj, taskId, page, SongSummary.class, "chorusRank");
            parseAndDeliver(lp, listCallback);
        } else if (taskId==4047 || taskId==4071) {
            // Both ids build a BankList from the whole reply, not from data.
            BankList info = new BankList(data);
            handler.post(new BankListCallbackTask(this, listCallback, info, page));
        } else if (taskId==4059) {
            if (checkResponse(data, listCallback)) {
                // Parsed from the top-level songList into SongSummary items.
                ListParams lp = new ListParams(data, taskId, page, SongSummary.class, "songList");
                parseAndDeliver(lp, listCallback);
            }
        }
    }

    /**
     * Parses and posts in one step and returns the list so the 4039 branch can inspect it; the
     * posted list is null when the key is missing or any entry fails to parse.
     */
    private ArrayList<JsonBindable> parseAndDeliver(ListParams lp, ListCallback listCallback) {
        ArrayList<JsonBindable> items = parseList(lp, listCallback);
        handler.post(new SongListCallbackTask(this, listCallback, items, lp));
        return items;
    }

    /**
     * Builds one item per array entry by reflection on lp.itemClass, which needs an accessible
     * no-argument constructor; an exception on any entry discards the whole list and returns null.
     * An empty array gives an empty list.
     */
    private ArrayList<JsonBindable> parseList(ListParams lp, ListCallback listCallback) {
        JSONArray array = lp.json.optJSONArray(lp.key);
        if(array==null){
            return null;
        }
        int len = array.length();
        ArrayList<JsonBindable> infoList = new ArrayList<JsonBindable>(len);
        JsonBindable info;
        for(int i=0;i<len;i++){
            try{
                info = lp.itemClass.newInstance();
                info.toObject(array.optJSONObject(i));
                infoList.add(info);
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
        return infoList;
    }

    /**
     * A null reply posts a generic error; a missing code counts as 1 and fails; only code 0
     * passes. Example: {"code":0} returns true, while {"msg":"x"} returns false and posts errCode
     * 1 to a callback if one is given.
     */
    boolean checkResponse(final JSONObject data, ErrorCallback callback) {
        if (data == null) {
            if(callback!=null) handler.post(new ErrorCallbackTask(this, callback));
            return false;
        }
        int errCode = data.optInt("code", 1);
        if (errCode != 0) {
            if(callback!=null) handler.post(new MessageCallbackTask(this, callback, errCode, data));
            return false;
        }
        return true;
    }

    /**
     * Retags the shared task and replaces its body before queueing it again, so one HttpJsonTask
     * object carries each date in turn.
     */
    void sendHotRecommend(String key, String params) {
        pendingRequest.setTag(key);
        pendingRequest.setRequestBody(params);
        TaskManager.getInstance().addTask(pendingRequest);
    }

    /**
     * The first call builds the shared 4017 task with params as its URL and a
     * SongListResponseHandler as its callback; later calls reuse that task and only change its tag
     * and body.
     */
    public void requestHotRecommend(String date, String params) {
        if(pendingRequest==null){
            pendingRequest = new HttpJsonTask(4017, params);
            pendingRequest.setTag(date);
            pendingRequest.setCallback(new SongListResponseHandler(this));
        }

        // While the task is running, the date is put at the front of pendingDates and nothing is
        // sent now; otherwise the task is sent for this date at once.
        if(pendingRequest.isRunning()){
            pendingDates.add(0, date);
            return;
        }
        sendHotRecommend(date, params);
    }
}
