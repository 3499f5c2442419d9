/*
 * Fetches artist lists through the shared ApiClient and keeps them in memory per category type.
 * The constructor subscribes to the artist-by-type and hot-song commands. Responses reach onData,
 * which parses them on a new thread with ParseArtistsRunnable; that runnable fills artistsByType
 * and rewrites the on-disk copy. loadArtists uses memory first. Otherwise it reads the disk copy
 * and sends that copy's lastModified, so an unchanged reply can reuse the cached list. release
 * unsubscribes the model and stops callbacks.
 */
package com.fenvovan.singer;

import android.util.SparseArray;

import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppPaths;
import com.fenvovan.api.ApiClient;
import com.fenvovan.singer.pinyin.PinyinSortKey;
import com.utils.AppLog;
import com.utils.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.codec.Base64Codec;

public class SingerModelImpl implements SingerModel, ApiClient.DataListener {
    /**
     * Filled by ParseArtistsRunnable. A present key, even one holding an empty list, makes
     * loadArtists answer from memory.
     */
    SparseArray<List<PinyinSortKey>> artistsByType = new SparseArray();
    SingerModelCallback callback;
    /**
     * Parsed disk copies per type, kept only when they contain a list. ParseArtistsRunnable falls
     * back to these.
     */
    SparseArray<JSONObject> jsonCache = new SparseArray();
    private ApiClient requestManager = ApiClient.getInstance();

    public SingerModelImpl() {
        ApiRequest request = new ApiRequest();
        request.addCommand("artist._getArtistByType");
        request.addCommand("melody._hot");
        this.requestManager.registerListener(this, request);
    }

    public void release() {
        this.requestManager.unregisterListener(this);
        // Parse threads still running check callback for null before reporting, so they stop
        // reporting once this is cleared.
        this.callback = null;
    }

    public void loadHotArtists() {
        // artistsByType is not consulted here, so every call triggers getHotMelody again.
        this.requestManager.getHotMelody();
    }

    public List<PinyinSortKey> getArtists(int type) {
        return this.artistsByType.get(type);
    }

    public void loadArtists(int type) {
        // When the type is already in memory, the callback runs synchronously on the caller's
        // thread and no request is made.
        if (this.artistsByType.indexOfKey(type) >= 0) {
            if (this.callback != null) {
                this.callback.onArtistsLoaded(type, this.artistsByType.get(type));
            }
            return;
        }
        String dirPath = AppPaths.getInfoDir();
        // The file name matches the one ParseArtistsRunnable writes for this type.
        String content = FileUtils.readFileToString(new File(dirPath + Base64Codec.encode("GetArtistByType" + type)));
        // 0 means no usable cache. For example, a cached file with lastModified 1700 and a list
        // sends 1700, while a file without a list sends 0 and is not kept.
        long lastModified = 0;
        if (content != null) {
            try {
                JSONObject data = new JSONObject(content);
                AppLog.debug("SDS", "read cache:" + content);
                long cachedModified = data.optLong("lastModified", 0);
                // The cached timestamp is only sent when the cached copy holds a list
                if (data.has("list")) {
                    this.jsonCache.put(type, data);
                    lastModified = cachedModified;
                }
            } catch (JSONException e) {
                // Unreadable JSON leaves lastModified at 0, so the server is asked for a full
                // list.
                e.printStackTrace();
            }
        }
        this.requestManager.getArtistByType(type, lastModified);
    }

    public void setCallback(SingerModelCallback callback) {
        this.callback = callback;
    }

    public void onData(String url, Object data) {
        Map params = this.requestManager.parseParams(url);
        if (params == null) {
            return;
        }
        // Parsing, sorting and file writing run on this new thread, and so do the callbacks made
        // from it.
        new Thread(new ParseArtistsRunnable(this, params, data)).start();
    }

    public void onError(String url, HttpError error) {
        Map params = this.requestManager.parseParams(url);
        if (params == null) {
            return;
        }
        try {
            // A URL without a numeric type param makes parseInt throw, and that error is dropped
            // silently.
            int type = Integer.parseInt((String) params.get("type"));
            if (this.callback != null) {
                this.callback.onError(type, error.getCode(), error.getMessage());
            }
        } catch (Exception e) {
        }
    }
}
