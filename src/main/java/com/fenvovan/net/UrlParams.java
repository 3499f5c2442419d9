/*
 * Builds a URL query string by appending key/value pairs through UrlUtils. Each key is remembered,
 * and a later put with the same key, compared ignoring case, is dropped. buildQuery can add the
 * token and device fields and always ends with a random r value; build also logs and decodes that
 * result. Added keys stay in the object, so repeated builds never add token or device fields
 * twice.
 */
package com.fenvovan.net;

import android.os.Build;

import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.UrlUtils;
import com.utils.AppLog;

import java.util.ArrayList;

/**
 * 用于拼接url参数串
 */
public class UrlParams {
    private String query = "";
    private ArrayList<String> keys = new ArrayList<String>();

    public UrlParams() {
    }

    public UrlParams(String cmd) {
        this.put("cmd", cmd);
    }

    /**
     * Null or empty keys count as present, so put ignores them.
     */
    private boolean hasKey(String key) {
        if (CommonUtils.isNullOrEmpty(key)) {
            return true;
        }
        for (int i = 0, size = keys.size(); i < size; i++) {
            String str = keys.get(i);
            if (str != null && str.equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    public void put(String key, String value) {
        if (hasKey(key)) {
            return;
        }
        query = UrlUtils.appendParam(query, key, value);
        keys.add(key);
    }

    private void addToken() {
        String token = AppConfig.getInstance().tokenInfo.tokenValue;
        // A missing token or the literal text "null" is blanked.
        if (token == null || token.equals("null")) {
            token = "";
        }

        put("token", token + "");
    }

    /**
     * Logging happens only while no token key has been put; because buildQuery adds that key when
     * needToken is true, such calls are never logged.
     */
    public String build(boolean needToken, boolean needDevice) {
        String url = buildQuery(needToken, needDevice);

        // 含token的参数串不写入日志
        if (!hasKey("token")) {
            AppLog.debug("URLParam", url);
        }

        url = UrlUtils.decodeUrl(url);
        return url;
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, float value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, double value) {
        put(key, String.valueOf(value));
    }

    private void addDeviceInfo() {
        String os = "android_" + Build.VERSION.RELEASE;
        put("os", os);
        put("ver", 275011010);

        String uuid = AppApplication.getInstance().getEncodedDeviceInfo();
        put("uuid", uuid);

        put("flavor", "GooglePlay");
    }

    public String buildQuery(boolean needToken, boolean needDevice) {
        if (needToken) { //需要TOKEN
            addToken();
        }

        if (needDevice) { //需要device信息
            addDeviceInfo();
        }
        // The random value goes only into the returned string, not into query, so toString and
        // later calls never contain it and each call gets a fresh one.
        String r = "" + Math.random();
        return UrlUtils.appendParam(query, "r", r);
    }

    @Override
    public String toString() {
        return this.query;
    }
}
