/*
 * Fetches one song list described by a SongListCommand, from a cache file or the network, and
 * hands it to a SongsCallback. The constructor builds the request body for page 0 and captures a
 * Handler. doTask tries the cache file when useCache is set; otherwise it downloads, caches a 200
 * response that parses as JSON, and calls dispatchResult. The task registers itself as its own
 * JSON callback, so onResult parses the songs and posts a SongsDeliveryRunnable or an
 * ErrorDeliveryRunnable to that Handler. songsCallback is read again inside those runnables, so it
 * can still be cleared before delivery.
 */
package com.fenvovan.musicbox;

import android.os.Handler;
import android.text.TextUtils;

import app.task.HttpJsonTask;

import com.fenvovan.AppApplication;
import com.fenvovan.model.SongSummary;
import com.fenvovan.net.UrlParams;
import com.utils.AppLog;
import com.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FetchSongsTask extends HttpJsonTask implements HttpJsonTask.JsonCallback {
    /**
     * Package-visible because the delivery runnables read it on the handler thread; while it is
     * null, results are dropped.
     */
    SongsCallback songsCallback;

    private Handler deliveryHandler;
    private SongListCommand request;
    private boolean useCache = false;

    public interface SongsCallback {
        void onSongs(List<SongSummary> songs);
    }

    /**
     * Only the first page (index 0) is ever requested; "cmd" is put first, then the command's qty,
     * page, songId and extra params.
     */
    public FetchSongsTask(SongListCommand req, boolean useCache) {
        super(4095);
        this.request = req;
        this.useCache = useCache;

        final String cmd = request.cmd;

        final UrlParams params = new UrlParams();
        params.put("cmd", cmd);
        request.applyParams(params, 0);

        setRequestBody(params.build(true, true));
        // The cast picks the inherited JsonCallback setter rather than setCallback(SongsCallback)
        // below, so onResult receives this task's parsed response.
        setCallback((HttpJsonTask.JsonCallback) this);

        // new Handler() binds to the Looper of the thread running this constructor, so both
        // delivery runnables run there; that thread must have a Looper.
        deliveryHandler = new Handler();
    }

    private File cacheFile() {
        // Cache files live in a MusicBox folder under the app cache dir; mkdir creates only that
        // last folder.
        File dir = new File(AppApplication.getInstance().getCacheDir(), "/MusicBox/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The file name is the command's hashCode, which covers only cmd and extra, followed by
        // the songId when one is sent, so commands differing only in songId use separate files.
        String name = String.valueOf(this.request.hashCode());
        if (this.request.songId > 0) {
            name += "_" + this.request.songId;
        }
        return new File(dir, name);
    }

    @Override
    protected void doTask() {
        // A task cancelled before it starts returns without dispatching, so no callback of either
        // kind fires.
        if (isCancelled()) {
            return;
        }

        final File file = cacheFile();
        // 检查缓存
        if (useCache && file.exists()) {
            try {
                final String text = FileUtils.readFileToString(file);
                if (!TextUtils.isEmpty(text)) {
                    response = new JSONObject(text);
                    responseCode = 200;
                    AppLog.debug("FetchSongsTask", "doTask by cache:%s,ret:%d" + this.isCancelled()
                            , url, responseCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FileUtils.deleteRecursively(file);
            }
        }

        // A response loaded from the cache is dispatched at once, and the network is not touched.
        if (response != null) { // 返回缓存数据
            this.dispatchResult();
            return;
        }

        // 下载最新数据
        final String text = client.execute(url, httpMethod, requestBody);
        this.responseCode = client.getResponseCode();
        if (responseCode == 200) {
            try {
                this.response = new JSONObject(text);
                FileUtils.writeFile(file, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppLog.debug("FetchSongsTask", "doTask by net:%s,ret:%d" + this.isCancelled()
                , url, responseCode);
        this.dispatchResult();
    }

    @Override
    public void onResult(int flags, int statusCode, JSONObject resp) {
        if (songsCallback == null) {
            return;
        }
        if (statusCode == 200 && resp != null) {
            final int errorCode = resp.optInt("code", -1);
            final List songs = parseSongs(resp);
            this.deliveryHandler.post(new SongsDeliveryRunnable(this, songs, errorCode));
        } else {
            this.deliveryHandler.post(new ErrorDeliveryRunnable(this, statusCode));
        }
    }

    /**
     * Looks for the array in data.list, then in top-level songList, then in top-level list, and
     * takes the first one present. With none it returns an empty list, never null; each element is
     * wrapped as given in a SongSummary.
     */
    private List<SongSummary> parseSongs(JSONObject jsonData) {
        List<SongSummary> songs = new ArrayList<>();
        final JSONObject data = jsonData.optJSONObject("data");
        JSONArray list = null;
        if (data != null) {
            list = data.optJSONArray("list");
        }
        if (list == null) {
            list = jsonData.optJSONArray("songList");
        }
        if (list == null) {
            list = jsonData.optJSONArray("list");
        }
        if (list == null) {
            return songs;
        }
        final int length = list.length();
        for (int i = 0; i < length; i++) {
            songs.add(new SongSummary(list.optJSONObject(i)));
        }
        return songs;
    }

    /**
     * Replaces any earlier callback; PlayListManager.refresh sets itself here.
     */
    public void setCallback(SongsCallback callback) {
        this.songsCallback = callback;
    }
}
