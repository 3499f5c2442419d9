/*
 * Posts the current version code as a form, parses the JSON reply, and stops unless code is 0,
 * data is present and data.versionCode is higher than this client's. Any exception, including a
 * network failure or malformed JSON, is only logged, so no dialog appears. On success it fills a
 * DownloadInfo2, stores it on the manager, and sends message 1000 through the manager's handler.
 */
package com.fenvovan;

import com.fenvovan.net.UrlParams;
import com.fenvovan.util.UrlUtils;
import com.utils.AppLog;

import org.json.JSONObject;

/**
 * Asks the server for the newest version (cmd app._checkVersion). When it is newer than this
 * one, its download info becomes the manager's updateInfo and message 1000 asks for the dialog.
 */
class VersionCheckTask implements Runnable {
    final ConnectionManager updateDownloader;

    VersionCheckTask(ConnectionManager updateDownloader) {
        this.updateDownloader = updateDownloader;
    }

    @Override
    public void run() {
        try {
            UrlParams params = new UrlParams("app._checkVersion");
            params.put("versionCode", updateDownloader.getVersionCode());
            String reply = UrlUtils.postForm("https://api.songapp.example/?param=", params.build(false, true));
            JSONObject result = new JSONObject(reply);
            JSONObject data = result.optJSONObject("data");
            // The time is saved before the reply is checked, so a reply with an error code or no
            // newer version still counts as a check. A failure earlier in the method does not.
            AppSettings.getInstance().setLastCheckNewVersion(System.currentTimeMillis());
            if (result.optInt("code", -1) != 0 || data == null
                    || data.optInt("versionCode") <= updateDownloader.getVersionCode()) {
                return;
            }
            // DownloadInfo2 is an inner class, so it is created through the manager instance.
            ConnectionManager.DownloadInfo2 info = updateDownloader.new DownloadInfo2();
            info.url = data.optString("url");
            info.md5 = data.optString("md5");
            info.fileName = data.optString("fileName");
            info.title = data.optString("title");
            info.description = data.optString("description");
            info.minVersion = data.optInt("minVersion");
            info.versionCode = data.optInt("versionCode");
            // A version below the minimum must update.
            info.forceUpdate = data.optBoolean("forceUpdate") || updateDownloader.getVersionCode() < info.minVersion;
            // Stored before the message is sent so that the message's handler and the dialog's
            // confirm button find it.
            updateDownloader.updateInfo = info;
            updateDownloader.handler.obtainMessage(1000, 1, 0).sendToTarget();
        } catch (Exception e) {
            AppLog.error("UpdateDownloader", "version check failed: " + e);
        }
    }
}
