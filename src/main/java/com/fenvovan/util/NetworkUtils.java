/*
 * Blocks downloads and playback off Wi-Fi according to AppSettings. When an action is refused it
 * shows a dialog that can open the flow settings screen. Each check returns true when Wi-Fi is
 * active or the matching setting is off. It returns false only after it has shown the prompt.
 */
package com.fenvovan.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.dialog.AlertDialog;

public class NetworkUtils {

    public NetworkUtils(){

    }


    /**
     * On mobile data with download-only-on-Wi-Fi turned on, this shows the prompt and returns
     * false. With that setting off it returns true and shows no dialog.
     */
    public static boolean checkWifiForDownload(Context context) {
        if (!isWifiConnected(context)) {
            if (AppSettings.getInstance().isDownloadOnlyWifi()) {
                showWifiPrompt(context, R.string.melody_download_only_wifi);
                return false;
            }
        }
        return true;
    }

    public static boolean checkWifiForPlay(Context context) {
        if (!isWifiConnected(context)) {
            if (AppSettings.getInstance().isPlayOnlyWifi()) {
                showWifiPrompt(context, R.string.prompt_play_wifi_only);
                return false;
            }
        }
        return true;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectManager.getActiveNetworkInfo();
        // Only the type of the active network is checked, not whether it is connected. With no
        // active network, info is null and the result is false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The context must be a FragmentActivity, because it is cast to one. The dialog is added as a
     * fragment tagged "setDialog". Its confirm button opens flow settings and its cancel button
     * dismisses it. commitAllowingStateLoss lets this run after the activity has saved its state.
     */
    public static void showWifiPrompt(Context context, int promptInfo) {

        Resources resources = context.getResources();
        AlertDialog dialog = AlertDialog.newInstance(resources.getString(R.string.prompt),
                resources.getString(promptInfo),
                resources.getString(R.string.go_to_setting),
                resources.getString(R.string.get_it));
        dialog.setConfirmListener(new FlowSettingClickListener(dialog));
        dialog.setCancelListener(new DismissClickListener(dialog));
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "setDialog");
        transaction.commitAllowingStateLoss();
    }

}
