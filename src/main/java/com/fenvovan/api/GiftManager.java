/*
 * Downloads and unpacks the large gift animations listed by the server. The constructor registers
 * a dispatcher for the gift-list command with ApiClient, and fetchGiftList triggers the request.
 * The first non-empty successful list unregisters that dispatcher and starts one zip download per
 * large gift that is neither already downloaded nor in progress. Each download's tag is the gift's
 * folder: onSuccess unzips into it and writes a marker file named by the URL's hash, while onFail
 * deletes the folder. A synchronized set of in-progress URLs keeps the same URL from being fetched
 * twice at once.
 */
package com.fenvovan.api;

import android.text.TextUtils;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppPaths;
import com.fenvovan.model.gson.GiftInfo;
import com.fenvovan.util.AppUtils;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.FileDownloader;
import com.fenvovan.util.ResultCallback;
import com.utils.AppLog;
import com.utils.CipherUtils;
import com.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GiftManager implements ResultCallback, FileDownloader.DownloadListener {

    private ApiClient requestManager;
    private Set<String> downloadingUrls;
    private CommandDispatcher request;
    private String baseDir;
    private static GiftManager instance;

    private GiftManager() {
        requestManager = ApiClient.getInstance();
        ApiRequest task = new ApiRequest();
        task.addCommand("tool.getGiftList");
        request = new CommandDispatcher(requestManager, this);
        // The dispatcher stays registered until a non-empty list arrives, so failed or empty
        // replies leave later fetches able to try again.
        requestManager.registerListener(request, task);
        baseDir = AppPaths.getBigAnimationDir();
    }

    public static GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    @Override
    public void onResult(String apiName, HttpError error, Map<String, String> params) {
    }

    @Override
    public void onResultObject(String apiName, Object object, Map<String, String> params) {
        if ("tool.getGiftList".equals(apiName)) {
            Response response = new Response(object.toString());

            if (response.isSuccess()) {
                List<GiftInfo> array = response.getList(GiftInfo.class);

                if (!AppUtils.isEmpty(array)) {
                    // Unregistering first means later gift-list replies are not handled by this
                    // manager.
                    requestManager.unregisterListener(request);
                    downloadAnimations(array);
                }
            }
        }
    }

    /**
     * Plain concatenation, so the folder name is baseDir followed directly by the id, e.g. id 12
     * gives baseDir + 12.
     */
    private String getGiftDir(int id) {
        return baseDir + id;
    }

    public String getImagesDir(int id) {
        return getGiftDir(id) + File.separator + "images" + File.separator;
    }

    public String getDataPath(int id) {
        return getGiftDir(id) + File.separator + "data.json";
    }

    public void fetchGiftList() {
        requestManager.getGiftList(1);
    }

    private void downloadAnimations(List<GiftInfo> array) {
        for (GiftInfo gift : array) {
            // Only gifts with isBig equal to 1 are downloaded; the URL is marked busy before the
            // download starts so a second list cannot start it again.
            if (gift.isBig == 1 && prepareDownload(gift)) {
                addDownloading(gift.fileResource);
                FileDownloader downloader = new FileDownloader();
                downloader.setTag(baseDir + gift.id);
                downloader.setListener(this);
                downloader.download(gift.fileResource, baseDir + gift.id + File.separator + "animation.zip");
            }
        }
    }

    /**
     * Returns false for an empty URL, one already downloading, or one whose marker file already
     * exists; otherwise wipes the whole gift
     * directory, including any earlier extraction and marker file.
     */
    private boolean prepareDownload(GiftInfo gift) {
        if (TextUtils.isEmpty(gift.fileResource)) return false;

        if (isDownloading(gift.fileResource)) {
            AppLog.debugf("GiftManager", "id %d, url %s isDownloading", gift.id, gift.fileResource);
            return false;
        }

        // The marker's name comes from the URL, so a gift whose URL changes has no marker and is
        // fetched again.
        File file = new File(baseDir + gift.id, CipherUtils.hashString(gift.fileResource));
        if (file.exists()) return false;
        File dir = file.getParentFile();
        FileUtils.deleteRecursively(dir);
        return true;
    }

    /**
     * Relies on isDownloading having created the set first, which prepareDownload does before this
     * is called.
     */
    public synchronized void addDownloading(String url) {
        downloadingUrls.add(url);
    }

    public synchronized boolean isDownloading(String url) {
        if (downloadingUrls == null) {
            downloadingUrls = new HashSet<>();
        }

        return downloadingUrls.contains(url);
    }

    public synchronized void removeDownloading(String url) {
        if (downloadingUrls == null) return;
        downloadingUrls.remove(url);
    }

    @Override
    public void onSuccess(String url, File file, Object tag) {
        if (tag instanceof String) {
            String dir = (String) tag;

            // A zero-length file is neither unzipped nor marked, but its URL is still freed below
            // so a later list can retry it.
            if (file.length() > 0) {
                String outputDir = dir + File.separator;
                AppUtils.unzipFile(file, outputDir);
                FileUtils.deleteRecursively(file);
                try {
                    // Written last, after unzip and zip removal; its presence makes
                    // prepareDownload skip this URL from then on.
                    new File(outputDir, CipherUtils.hashString(url)).createNewFile();
                } catch (IOException e) {e.printStackTrace();}
            }
        }
        removeDownloading(url);
    }

    @Override
    public void onFail(String url, String localPath, Exception e, Object tag) {
        // Removes the partial zip and the whole gift folder, so no marker survives and the gift is
        // downloaded again next time.
        File file = new File(localPath);
        FileUtils.deleteRecursively(file);
        FileUtils.deleteRecursively(file.getParentFile());
        removeDownloading(url);
    }
}
