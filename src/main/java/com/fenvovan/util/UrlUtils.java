/*
 * String helpers for building, reading and stripping URL query parameters, plus a form POST that
 * returns the response body. appendSessionParams uses removeQueryParam to strip any existing
 * token, os, ver and uuid parameters, then appends a fresh query from UrlParams. Query handling is
 * plain string work: keys are matched by the literal text "key=", and only the POST body is
 * URL-encoded.
 */
package com.fenvovan.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import app.codec.Base64Codec;
import com.fenvovan.net.UrlParams;
import com.fenvovan.songlyric.StringUtils;
import com.utils.AppLog;

public class UrlUtils {
    /**
     * A null or empty key leaves the query unchanged. An ampersand is added only when the query is
     * non-empty, so ("a=1", "b", "2") gives "a=1&b=2" and ("", "b", "2") gives "b=2".
     */
    public static String appendParam(String query, String key, String value) {
        if (CommonUtils.isNullOrEmpty(key)) {
            return query;
        }
        String result = query;
        if (!"".equalsIgnoreCase(result)) {
            result = result + "&";
        }
        return result + key + "=" + value;
    }

    public static String decodeUrl(String url) {
        return Base64Codec.encode(url);
    }

    public static boolean isHttpUrl(String url) {
        if (!CommonUtils.isNullOrEmpty(url) && url.length() > 9) {
            url = url.toLowerCase();
            if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                return true;
            }
        }
        return false;
    }

    public static String postForm(String url, String param) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setInstanceFollowRedirects(true);
        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is the single field param, its value URL-encoded as UTF-8, and the response
        // lines are joined without their line breaks.
        httpURLConnection.connect();
        try {
            DataOutputStream dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            try {
                dataOutputStream.writeBytes("param=" + URLEncoder.encode(param, "utf-8"));
                dataOutputStream.flush();
            } finally {
                dataOutputStream.close();
            }
            // getInputStream throws IOException for error statuses, and it reaches the caller
            // after the connection is disconnected.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            try {
                StringBuffer stringBuffer = new StringBuffer();
                AppLog.print("Contents of post request =============================");
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    AppLog.print(line);
                    stringBuffer.append(line);
                }
                AppLog.print("Contents of post request ends");
                return stringBuffer.toString();
            } finally {
                bufferedReader.close();
            }
        } finally {
            httpURLConnection.disconnect();
        }
    }

    public static String post(String url, String param) throws IOException {
        return postForm(url, param);
    }

    public static String appendParamIfAbsent(String url, String key, String value) {
        // If the key is already the first or a later parameter, the url comes back unchanged.
        // Otherwise "/p" plus k=v gives "/p?k=v", and "/p?a=1" gives "/p?a=1&k=v".
        if (url.indexOf("?" + key + "=") >= 0 || url.indexOf("&" + key + "=") >= 0) {
            return url;
        }
        String separator;
        if (url.indexOf("?") >= 0) {
            separator = "&";
        } else {
            separator = "?";
        }
        return url + separator + (key + "=" + value);
    }

    public static String getQueryParam(String url, String key) {
        if (CommonUtils.isNullOrEmpty(key)) {
            return null;
        }
        // The url is passed through encodeUrl and split on "&" and "="; an empty key, a null parse
        // result or an absent key all give null.
        Map<String, String> params = StringUtils.parseKeyValues(encodeUrl(url), "&", "=");
        if (params == null || !params.containsKey(key)) {
            return null;
        }
        return params.get(key);
    }

    public static String removeSubstring(String url, String part) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Deletes every occurrence of part and repairs the separators. For example, "a?x=1&y=2"
        // without "x=1" becomes "a?y=2", and without "y=2" becomes "a?x=1" once the trailing
        // ampersand is trimmed; a lone "?" or "&" becomes "".
        url = url.replace(part, "").replace("&&", "&").replace("?&", "?");
        if (url.length() <= 0) {
            return url;
        }
        char charAt = url.charAt(url.length() - 1);
        if (charAt != '&') {
            if (charAt != '?') {
                return url;
            }
        }
        return url.length() == 1 ? "" : url.substring(0, url.length() - 1);
    }

    public static String removeQueryParam(String url, String key) {
        if (!CommonUtils.isNullOrEmpty(url) && isHttpUrl(url)) {
            if (url.indexOf("?") > 0) {
                // Only http(s) URLs whose '?' is past index 0 and that contain the key are
                // rebuilt; all others come back unchanged.
                if (url.indexOf("?" + key + "=") > 0 || url.indexOf("&" + key + "=") > 0) {
                    String result = url.substring(0, url.indexOf("?") + 1);
                    // Keeps the parts that do not start with key=, so "/p?a=1&token=x&b=2" without
                    // token becomes "/p?a=1&b=2". Removing the only parameter leaves a trailing
                    // '?', and any text after '#' stays in the last part.
                    String[] parts = url.substring(url.indexOf("?") + 1).split("&");
                    boolean appended = false;
                    if (parts.length > 0) {
                        for (int i = 0; i < parts.length; i++) {
                            String part = parts[i];
                            if (!(CommonUtils.isNullOrEmpty(part) || part.length() == 0)) {
                                if (!part.startsWith(key + "=")) {
                                    if (appended) {
                                        result = result + "&";
                                    }
                                    result = result + part;
                                    appended = true;
                                }
                            }
                        }
                    }
                    return result;
                }
            }
        }
        return url;
    }

    public static String encodeUrl(String url) {
        return Base64Codec.decode(url);
    }

    public static String appendSessionParams(String url, boolean appendParams) {
        if (!appendParams || TextUtils.isEmpty(url)) {
            return url;
        }
        if (!isHttpUrl(url)) {
            return url;
        }
        url = removeQueryParam(url, "token");
        url = removeQueryParam(url, "os");
        url = removeQueryParam(url, "ver");
        url = removeQueryParam(url, "uuid");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(new UrlParams().buildQuery(true, true));
        String fragment = "";
        // The fragment is set aside so the new parameters go before '#', then it is re-attached at
        // the end; a '#' at index 0 is not split off.
        int indexOf = url.indexOf('#');
        if (indexOf > 0) {
            fragment = url.substring(indexOf);
            url = url.substring(0, indexOf);
        }
        // 63 is the char code of '?'. When a query exists, '&' is added unless the url ends in '?'
        // or '&'; when none exists, '?' starts the query. For example, "/p#top" becomes "/p?" plus
        // the new query plus "#top".
        if (url.indexOf(63) > 0) {
            char lastChar = url.charAt(url.length() - 1);
            if (lastChar != '?') {
                if (lastChar != '&') {
                    stringBuilder.insert(0, '&');
                }
            }
        } else {
            stringBuilder.insert(0, '?');
        }
        return stringBuilder.insert(0, url).append(fragment).toString();
    }
}
