/*
 * Runs a single shared update flow: init keeps a context, registers a receiver for DownloadManager
 * completion broadcasts and, on its first call only, starts VersionCheckTask on a new thread.
 * showUpdateDialog reads updateInfo and either starts a background download (on Wi-Fi, when not
 * forced) or shows AlertUpdateDialog on the top activity, retrying through handler while the
 * splash screen is on top. Each APK is saved under the name taken from the URL in the public
 * Downloads directory. When a download ends, its MD5 is checked against the expected value and the
 * file is either handed to the package installer or deleted. The autoDownload flag decides whether
 * a finished download installs at once or first shows the dialog.
 */
package com.fenvovan;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenvovan.activity.SplashActivity;
import com.fenvovan.dialog.AlertUpdateDialog;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.util.FileUriUtil;
import com.fenvovan.util.NetworkUtils;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.util.UiUtils;
import com.utils.AppLog;
import com.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 更新检查
 */
public class ConnectionManager {
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way in.
     */
    private static ConnectionManager INSTANCE = new ConnectionManager();
    private DownloadManager downloadManager;
    private Context context;
    private String savePath;
    /**
     * Expected hash for the current download; null or empty makes matchesMd5 accept any file.
     */
    private String expectedMd5;
    /**
     * Id returned by enqueue; onDownloadComplete compares each broadcast's id with it to tell this
     * download from others.
     */
    private long downloadId;
    /**
     * Non-null from the moment showUpdateDialog builds a dialog until the cancel listener clears
     * it; volatile because the click listener and showUpdateDialog both read and write it.
     */
    protected volatile AlertUpdateDialog updateDialog;
    /**
     * Keeps the version-check thread to one start for this instance, however often init is called.
     */
    boolean started = false;
    /**
     * showUpdateDialog posts message what 1000, arg1 1 here, the one case handleMessage turns into
     * checkUpdate.
     */
    protected Handler handler = new UpdateMessageHandler(this);
    DownloadInfo2 updateInfo;
    private String emptyText = "";
    private DownloadCompleteReceiver downloadReceiver;
    /**
     * True when the download was started without asking; the receiver then shows the dialog
     * instead of installing at once.
     */
    private boolean autoDownload;
    public boolean silentMode = false;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * On Wi-Fi this starts a silent download; otherwise it shows the dialog.
     */
    public void checkUpdate() {
        showUpdateDialog(false);
    }

    /**
     * Errors from unregistering are swallowed, and the field is cleared either way, so the next
     * init registers a fresh receiver.
     */
    public void unregisterReceiver() {
        if (context != null && downloadReceiver != null) {
            try {
                context.unregisterReceiver(downloadReceiver);
            } catch (Exception e) {
                e.printStackTrace();

            }
            downloadReceiver = null;
        }
    }

    /**
     * Only the delayed retry posted by showUpdateDialog (what 1000, arg1 1) acts; any other
     * message is ignored.
     */
    protected void handleMessage(Message msg) {
        if (msg.what == 1000 && msg.arg1 == 1) {
            checkUpdate();
        }
    }

    /**
     * The context is replaced on every call, but the receiver is registered only while none is
     * held.
     */
    public void init(Context context) {
        this.context = context;
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadCompleteReceiver();
            this.context.registerReceiver(downloadReceiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        // Later calls only refresh the context and the receiver; the check thread is not started
        // again.
        if (started)
            return;
        started = true;
        new Thread(new VersionCheckTask(this)).start();
    }

    /**
     * Broadcasts without a download id (value -1) are ignored.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (referenceId != -1) {
                // Passing force=true matters: showUpdateDialog(false) on Wi-Fi would start yet
                // another silent download instead of showing the dialog.
                if (autoDownload) {
                    showUpdateDialog(true);
                } else {
                    getInstance().onDownloadComplete(referenceId);
                }
            }
        }
    }

    /**
     * Defaults autoDownload to false, so a finished download goes straight to installation.
     */
    public void startDownload(String url, String md5, String description) {
        startDownload(url, md5, description, false);
    }

    /**
     * The save path is the Downloads directory plus the URL's last segment; for a URL ending in
     * "x/app.apk" the file is "<Downloads>/app.apk". A file already there is kept only if its MD5
     * matches, and is then reused without downloading again: the dialog is shown in auto mode,
     * otherwise the installer opens.
     */
    public void startDownload(String url, String md5, String description, boolean autoDownload) {
        this.autoDownload = autoDownload;
        this.expectedMd5 = md5;
        Uri uri = Uri.parse(url);
        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        if (!path.isDirectory() || !path.exists()) {
            try {
                path.mkdirs();
            } catch (Exception e) {
                return;
            }
        }
        // With no '/' in the URL, lastIndexOf gives -1 and the whole URL becomes the file name.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        String savePath = path.getPath();

        // Adds a separator only when the directory path lacks one, so the name is never glued to
        // the directory.
        if (savePath.charAt(savePath.length() - 1) != File.separatorChar)
            savePath += File.separatorChar;
        savePath += fileName;
        this.savePath = savePath;

        AppLog.debugf("UpdateDownloader", "startDownload,%s,save to:%s,uri:%s", url, savePath, uri.toString());

        File file = new File(this.savePath);
        // With an empty md5 any existing file passes and is reused.
        if (file.exists() && !matchesMd5(file, md5)) {
            file.delete();
        }
        if (file.exists()) {
            if (autoDownload) {
                showUpdateDialog(true);
            } else
                installApk(this.savePath);
        } else {
            downloadManager = (DownloadManager) context.getSystemService(
                    Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                // The system writes the download under this name, while completion reads savePath,
                // so the two names must agree.
                String name = FileUtils.getFileName(url);
                DownloadManager.Request request = new DownloadManager.Request(
                        Uri.parse(url));
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
                request.setTitle(context.getString(R.string.app_name));
                request.setDescription(description);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setMimeType("application/vnd.android.package-archive");
                try {
                    // A SecurityException (no storage write permission) shows a toast and leaves
                    // downloadId at its previous value.
                    downloadId = downloadManager.enqueue(request);
                } catch (SecurityException e) {
                    ToastUtil.showLong(R.string.sure_has_write_sdcrd_permission);
                }
            }
        }
    }

    /**
     * A broadcast for this instance's download is checked against expectedMd5 at savePath. For any
     * other id, when updateInfo is set, the path is rebuilt from updateInfo.url and the file is
     * installed only if it exists and matches updateInfo.md5. A failed check deletes the file.
     */
    public void onDownloadComplete(long referenceId) {
        if (referenceId == downloadId) {
            if (savePath != null) {
                File downloaded = new File(savePath);
                if (matchesMd5(downloaded, expectedMd5)) {
                    installApk(savePath);
                } else {
                    downloaded.delete();
                }
            }
        } else if (updateInfo != null) {
            File path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            if (!path.isDirectory() || !path.exists()) {
                path.mkdirs();
            }
            String fileName = updateInfo.url.substring(updateInfo.url.lastIndexOf('/') + 1);
            String savePath = path.getPath();
            if (savePath.charAt(savePath.length() - 1) != File.separatorChar)
                savePath += File.separatorChar;
            savePath += fileName;
            this.savePath = savePath;

            File file = new File(savePath);

            if (file.exists()) {
                if (matchesMd5(file, updateInfo.md5)) {
                    installApk(savePath);
                } else {
                    file.delete();
                }
            }
        }
    }

    /**
     * Streams the file through MD5 in 8 KB chunks and compares the lowercase hex result to the
     * trimmed expected value, ignoring case. Any error, such as a missing file, yields false, and
     * the stream is closed in finally.
     */
    private static boolean matchesMd5(File file, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two hex digits, high nibble first; for byte -1 (0xFF), b >> 4
                // is -1 and & 0xf gives 15, so the output is "ff".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Opens the installer with the APK MIME type and a Uri from FileUriUtil.
     * FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, and the read grant
     * lets the installer open the Uri.
     */
    protected void installApk(String path) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        install.setDataAndType(FileUriUtil.getUriForFile(AppApplication.getInstance(), file),
                "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }

    /**
     * Update metadata; strings default to "" rather than null. forceUpdate turns off cancelling in
     * the dialog.
     */
    public class DownloadInfo2 {
        public String url = "";
        public String md5 = "";
        public String fileName = "";
        public String title = "";
        public String description = "";
        public int minVersion = 0;
        public int versionCode = 0;
        public boolean forceUpdate;
    }

    /**
     * The checks run in order: Wi-Fi auto-download, the splash wait, then a single shared dialog.
     * force=true skips only the first.
     */
    public void showUpdateDialog(boolean force) {

        // The dialog is deferred: the receiver calls back with force=true once the file is in
        // place.
        if (NetworkUtils.isWifiConnected(AppApplication.getInstance()) && !force) {
            autoDownload = true;
            getInstance().startDownload(updateInfo.url, updateInfo.md5, updateInfo.fileName, true);
            return;
        }

        // The splash closes 2 s after it opens, taking a dialog with it: ask again when it has gone.
        if (ActivityStackManager.getInstance().getTopBaseActivity() instanceof SplashActivity) {
            // The retry runs through handleMessage to checkUpdate, which calls this method again
            // with force=false.
            handler.sendMessageDelayed(handler.obtainMessage(1000, 1, 0), 1000);
            return;
        }
        // Locking makes the check-and-create step atomic, so two concurrent callers cannot both
        // build a dialog.
        synchronized (this) {
            // A dialog whose screen has closed no longer counts as shown.
            if (updateInfo == null || updateDialog != null && updateDialog.isAdded()) {
                return;
            }
            updateDialog = new AlertUpdateDialog();
        }
        updateDialog.setUpdateInfo(updateInfo.title, updateInfo.description);
        updateDialog.setUpdateListener(new UpdateDialogClickListener(this));
        updateDialog.setCancelListener(new CancelUpdateListener(this));
        try {
            UiUtils.replaceFragment(ActivityStackManager.getInstance().getTopBaseActivity().
                    getSupportFragmentManager(), updateDialog, "updateDialog");
            // A forced update cannot be cancelled. An exception here, for example with no top
            // activity, is only printed.
            updateDialog.setCancelEnabled(!updateInfo.forceUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getVersionName() {
        return "2.7.5.011010";
    }


    /**
     * Fixed value matching getVersionName with its dots removed: "2.7.5.011010" becomes 275011010.
     */
    public int getVersionCode() {
        return 275011010;
    }

}
