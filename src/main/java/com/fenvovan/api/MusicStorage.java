/*
 * Maps download URLs to local file paths under karaokeapp/.music folders, either on primary
 * external storage or on a separate SD card. A path is built by appending either the URL's path
 * after the host or just its last segment to a base folder. The result is rejected when it
 * resolves outside that folder, and its parent folders are created as a side effect. Lookup
 * methods try these variants in a fixed order, and some return a path only when a file already
 * exists there.
 */
package com.fenvovan.api;

import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.fenvovan.task.HttpFileDownloadTask;
import com.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

public class MusicStorage {
    private static MusicStorage instance;
    private int maxTasks;
    private LinkedList<HttpFileDownloadTask> pendingTasks;

    private SparseArray<HttpFileDownloadTask> tasksById;
    private HashMap<String, HttpFileDownloadTask> tasksByUrl;

    private MusicStorage(int maxTasks) {
        pendingTasks = new LinkedList<HttpFileDownloadTask>();
        tasksById = new SparseArray<HttpFileDownloadTask>(3);
        tasksByUrl = new HashMap<String, HttpFileDownloadTask>(3);
        this.maxTasks = maxTasks;
    }

    /**
     * maxTasks only takes effect on the first call; later calls return the existing instance
     * whatever they pass.
     */
    public static MusicStorage getInstance(int maxTasks) {
        synchronized (MusicStorage.class) {
            if (instance == null) {
                instance = new MusicStorage(maxTasks);
            }
        }
        return instance;
    }

    private boolean fileExists(String path) {
        if (path == null)
            return false;

        File f = new File(path);
        if (f.exists())
            return true;

        return false;
    }

    /**
     * Prefers the full-path variant on the SD card when that file exists; otherwise it returns the
     * file-name variant without checking that it exists.
     */
    public String getChosenMusicPath(String url) {
        String appPath = buildPath(url, "karaokeapp/.music/chosen", false);
        if (appPath == null)
            return null;

        File appFile = new File(appPath);
        if (appFile.exists())
            return appPath;

        return buildPath(url, "karaokeapp/.music/chosen", true);
    }

    public String getPathSuffix(String url) {
        if (url == null) return null;
        int pos = url.indexOf("/", 7);
        if (pos < 0) return null;
        return url.substring(pos);
    }

    public String getFileName(String url) {
        // Keeps the leading slash, so a/b.mp3 gives /b.mp3, ready to append to a folder path.
        int pos = url.lastIndexOf("/");
        if (pos < 0) return null;
        return url.substring(pos);
    }

    public String getPlayMusicPath(String url) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        // The file-name form is used only when the full-path form cannot be built.
        String base = buildExternalPath(url, "karaokeapp/.music/play", false);
        if (base == null) {
            base = buildExternalPath(url, "karaokeapp/.music/play", true);
            if (base == null) return null;
        }

        File f = new File(base);
        if (f.exists()) return base;

        return null;
    }

    public String getPlayMusicPathOrCreate(String url) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return null;

        String base = buildExternalPath(url, "karaokeapp/.music/play", false);
        if (base == null) {
            base = buildExternalPath(url, "karaokeapp/.music/play", true);
        }
        return base;
    }

    /**
     * Checks, in order, the full-path form on primary storage, the SD card choice from
     * getChosenMusicPath, and then the file-name form on primary storage.
     */
    public boolean hasLocalFile(String url) {
        boolean has = fileExists(getChosenPath(url, false));
        if (has) return has;
        has = fileExists(getChosenMusicPath(url));
        if (has) return has;
        has = fileExists(getChosenPath(url, true));
        if (has) return has;
        if (!has) has = fileExists(getChosenPath(url, true));
        return has;
    }

    public String getChosenPathInStorage(String url, boolean ignoreSchema) {
        return buildPath(url, "karaokeapp/.music/chosen", ignoreSchema);
    }

    private String buildPath(String url, String baseLocation, boolean ignoreSchema) {
        String base;

        String path = FileUtils.getExternalSdCardPath();
        if (path != null) {
            File file = new File(path);
            base = resolveFilePath(url, baseLocation, ignoreSchema, file);
        } else {
            base = null;
        }
        return base;
    }

    public static MusicStorage getDefaultInstance() {
        return getInstance(3);
    }

    public String getChosenPath(String url, boolean ignoreSchema) {
        return buildExternalPath(url, "karaokeapp/.music/chosen", ignoreSchema);
    }

    public String getLocalPath(String url) {
        if (url == null || url.startsWith("/data")) {
            return url;
        }

        String path = getChosenPath(url, false);
        if (path != null && path.length() > 0) {
            File file = new File(path);
            if (file.exists()) {
                return path;
            }
        }

        path = getChosenPath(url, true);
        if (path != null && new File(path).exists()) {
            return path;
        }

        // Falls back to getChosenMusicPath, which can return a path whose file does not exist yet,
        // so callers may get a candidate location rather than a confirmed file.
        path = getChosenMusicPath(url);

        return path;
    }

    private String buildExternalPath(String url, String baseLocation, boolean ignoreSchema) {
        String base;
        if (url == null || url.length() == 0)
            return null;

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return null;

        base = resolveFilePath(url, baseLocation, ignoreSchema, Environment.getExternalStorageDirectory());
        return base;
    }

    @Nullable
    private String resolveFilePath(String url, String baseLocation, boolean ignoreSchema, File dir) {
        String base;
        File file = new File(dir, baseLocation);
        // ignoreSchema selects the flat file-name layout; otherwise the URL's directory structure
        // is mirrored under the base folder.
        String suffix = ignoreSchema ? getFileName(url) : getPathSuffix(url);
        if (suffix == null)
            return null;
        base = file.getAbsolutePath() + suffix;
        File targetFile = new File(base);
        // A suffix containing .. segments could resolve above the base folder; such paths yield
        // null instead.
        if (!isInsideDir(targetFile, file))
            return null;
        File parentDir = targetFile.getParentFile();
        // Creates missing folders so a download can write straight to the returned path, even when
        // the caller only asked for a lookup.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        return base;
    }

    private static boolean isInsideDir(File target, File dir) {
        try {
            String dirPath = dir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Comparing canonical paths with a trailing separator rejects both the folder itself
            // and siblings such as chosen2 that merely share its prefix. Any IOException counts as
            // outside.
            return targetPath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
