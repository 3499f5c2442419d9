package com.fenvovan.util;

import com.fenvovan.AppPaths;
import com.utils.CipherUtils;
import com.utils.FileUtils;

import java.io.File;

/**
 * Downloads animation resources (SVGA, MP4, zipped Lottie) into the animation folder, one folder
 * per owner id (a gift id, 0 for avatar frames and titles) and per URL. A zip is unpacked in its
 * folder: its data.json is the file and images/ the image folder, as GiftManager lays them out.
 */
public class ResourceDownloader {
    private static ResourceDownloader instance;

    public static synchronized ResourceDownloader getInstance() {
        if (instance == null) {
            instance = new ResourceDownloader();
        }
        return instance;
    }

    private static boolean isZip(String url) {
        return url != null && url.toLowerCase().endsWith(".zip");
    }

    private String getDir(int id, String url) {
        return AppPaths.getBigAnimationDir() + id + File.separator + CipherUtils.hashString(url) + File.separator;
    }

    /**
     * The local file of the resource; it exists once a download has finished.
     */
    public String getFilePath(int id, String url) {
        if (isZip(url)) {
            return getDir(id, url) + "data.json";
        }
        String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return getDir(id, url) + name;
    }

    public String getImageDir(int id, String url) {
        return getDir(id, url) + "images" + File.separator;
    }

    /**
     * Downloads on a worker thread and reports to listener there, with the file getFilePath names.
     */
    public void download(final int id, final String url, final FileDownloader.DownloadListener listener) {
        final String dir = getDir(id, url);
        String target = isZip(url) ? dir + "animation.zip" : getFilePath(id, url);
        FileDownloader downloader = new FileDownloader();
        downloader.setListener(new FileDownloader.DownloadListener() {
            @Override
            public void onFail(String failedUrl, String savePath, Exception exception, Object tag) {
                FileUtils.deleteRecursively(new File(savePath));
                listener.onFail(failedUrl, savePath, exception, tag);
            }

            @Override
            public void onSuccess(String doneUrl, File file, Object tag) {
                if (isZip(doneUrl)) {
                    AppUtils.unzipFile(file, dir);
                    file.delete();
                    file = new File(getFilePath(id, doneUrl));
                }
                listener.onSuccess(doneUrl, file, tag);
            }
        });
        downloader.download(url, target);
    }
}
