package com.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.SslErrorHandler;

import com.fenvovan.R;
import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.controller.LoginController;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ToastUtil;

import java.net.URLDecoder;
import java.util.Arrays;

public class UrlRouter {
    /**
     * routeAppLink reads the last entry as the app scheme it requires, so that entry must stay
     * last.
     */
    private static final String allowedPrefixes[] = {
            "http://songbox.example", "https://songbox.example",
            "http://www.songbox.example", "https://www.songbox.example",
            "songbox://songbox.example/"};

    public static boolean route(Uri uri, Activity activity) {
        if(uri != null) {
            // A URI with no path segment returns false before any prefix check.
            String schema_path = uri.getLastPathSegment();
            if(schema_path != null) {
                return routeIfAllowed(uri, activity);
            }
        }
        return false;
    }

    private static boolean routeAppLink(Uri uri, Activity activity) {
        String uriString = uri.toString();
        if (uriString.indexOf(allowedPrefixes[allowedPrefixes.length - 1]) == 0) {
            // Lowercased, so "SING" matches "sing"; unknown types reach default and return false.
            String type = uri.getLastPathSegment().toLowerCase();
            String idStr = uri.getQueryParameter("id");
            switch (type) {
                case "sing":
                case "chorus":
                    int id = CommonUtils.parseIntOr(idStr, 0);
                    // A missing or unparsable id parses to 0: the main page opens with a toast,
                    // and the link still counts as handled.
                    if (id == 0) {
                        Navigator.openMainPage();
                        ToastUtil.showLong(R.string.id_invalid, Gravity.CENTER);
                    } else {
                        // isChorus is true only for "chorus".
                        boolean isChorus = type.equalsIgnoreCase("sing") ? false : true;
                        String from = uri.getQueryParameter("from");
                        String fromId = uri.getQueryParameter("from_id");
                        // Only from=event opens the detail with the event flag; its from_id falls
                        // back to 1 when missing or unparsable.
                        if("event".equals(from))
                            Navigator.openSongInfoDetailed(id, true, CommonUtils.parseIntOr(fromId, 1), isChorus);
                        else
                            Navigator.openSongInfoDetailed(id, false, 0, isChorus);
                    }
                    return true;
                case "song":
                    long songId = CommonUtils.parseLongOr(idStr, 0);
                    Navigator.openWorkFrom(songId, "web");
                    return true;
                case "event_melody":
                    long event_id = CommonUtils.parseLongOr(idStr, 0);
                    Navigator.openEventMelody(event_id);
                    return true;
                case "user":
                    // When isPasswordLogin() is true, the profile does not open; the need-login
                    // toast is shown and the link is consumed. An id of 0 also opens nothing.
                    if(LoginController.getInstance().isPasswordLogin()) {
                        ToastUtil.showShort(R.string.need_login_to_next, Gravity.CENTER);
                        return true;
                    }
                    int userId = CommonUtils.parseIntOr(idStr, 0);
                    if (userId != 0)
                        Navigator.openUserInfo(userId, null);
                    return true;
                case "message":
                    // The nick parameter is URL-decoded as UTF-8; if it is missing or cannot be
                    // decoded, it becomes "", and the chat still opens.
                    int owerId = CommonUtils.parseIntOr(idStr, 0);
                    if (owerId != 0) {
                        String nickname = uri.getQueryParameter("nick");
                        if (!TextUtils.isEmpty(nickname)) {
                            try {
                                nickname = URLDecoder.decode(nickname, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                                nickname = "";
                            }
                        } else {
                            nickname = "";
                        }
                        Navigator.openChat(owerId, nickname);
                    }
                    return true;
                case "family":
                    int familyId = CommonUtils.parseIntOr(idStr, 0);
                    Navigator.openFamily(familyId);
                    return true;
                case "gift_rank":
                    Navigator.openGiftRank();
                    return true;
                case "popular_people":
                    Navigator.openPopularRank();
                    return true;
                case "nearby":
                    Navigator.openNearbyPeople();
                    return true;
                case "mv": {
                    Navigator.openGridList("song._mv");
                    return true;
                }
                case "share":
                {
                    // Acts only inside a WebViewActivity; config is decoded before it is passed
                    // on, and a decoding failure is printed while the link still counts as
                    // handled.
                    if(activity != null && activity instanceof WebViewActivity) {
                        String config = uri.getQueryParameter("config");
                        if(!TextUtils.isEmpty(config)) {
                            String _config = "";
                            try {
                                _config = URLDecoder.decode(config, "UTF-8");
                                ((WebViewActivity) activity).shareFromJson(_config);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return true;
                case "musicbox":
                    Navigator.openSongRecommend();
                    return true;
                case "purchase":
                    Navigator.openRecharge();
                    return true;
                case "close":
                    if(activity != null)
                        activity.finish();
                    return true;
                case "kroom":
                    Navigator.openKtvRoom(CommonUtils.parseIntOr(idStr, 0), (KtvRoomInfo)null);
                    return true;
                case "listen":
                    if(LoginController.getInstance().isPasswordLogin()) {
                        ToastUtil.showShort(R.string.need_login_to_next, Gravity.CENTER);
                        return true;
                    }
                    Navigator.openEvaluateSong(CommonUtils.parseIntOr(uri.getQueryParameter("type"), 0), 2);
                    return true;
                case "link":
                    String url = uri.getQueryParameter("url");
                    if(!TextUtils.isEmpty(url)) {
                        try {
                            // Only a page on one of the app's own web hosts (allowedPrefixes) opens.
                            Uri page = Uri.parse(URLDecoder.decode(url, "UTF-8"));
                            if (Arrays.asList(allowedPrefixes).contains(page.getScheme() + "://" + page.getHost()))
                                Navigator.openWebView("", page.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    private static boolean routeIfAllowed(Uri uri, Activity activity) {
        String urlStr = uri.toString();

        if(isAllowedPrefix(urlStr)) {
            return routeAppLink(uri, activity);
        }
        return false;
    }

    private static boolean isAllowedPrefix(String url) {
        // A null or empty string is never allowed.
        if(!TextUtils.isEmpty(url)) {
            for(String prefix : allowedPrefixes) {
                if(url.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The continue and cancel labels are passed in the same order as the proceed and cancel
     * listeners, and each listener also dismisses the dialog.
     */
    public static void showSslErrorDialog(Activity activity, SslErrorHandler handler) {
        AlertDialog dialog = DialogUtils.showUpdateDialogNoListener(activity,
                activity.getString(R.string.title_tip),
                activity.getString(R.string.notification_error_ssl_cert_invalid),
                activity.getString(R.string.continue_word),
                activity.getString(R.string.cancel));
        dialog.setButtonListeners(
                new SslProceedClickListener(handler, dialog),
                new SslCancelClickListener(handler, dialog)
        );
    }
}
