/*
 * Copies the server's eight notice switches into AppSettings when the reply's code is 0; a missing
 * code counts as failure.
 */
package com.fenvovan.api;

import app.task.HttpJsonTask;

import com.fenvovan.AppSettings;

import org.json.JSONObject;

final class NoticeListCallback implements HttpJsonTask.JsonCallback {

    @Override
    public void onResult(int requestCode, int httpCode, JSONObject jsonObject) {
        if(jsonObject != null && jsonObject.optInt("code", 1) == 0) {
            try {
                AppSettings settings = AppSettings.getInstance();
                // A missing data or list object throws here and is ignored, leaving the settings
                // unchanged.
                JSONObject list = jsonObject.optJSONObject("data").optJSONObject("list");
                // Keys 1 to 8 are the same notice ids that NoticeSwitchTask maps; a value of 1
                // means on, and a missing key reads as 0, so off.
                settings.setFansRemind(list.optInt("1") == 1);
                settings.setFriendRemind(list.optInt("2") == 1);
                settings.setCommentRemind(list.optInt("3") == 1);
                settings.setLikeRemind(list.optInt("4") == 1);
                settings.setNewSongPush(list.optInt("5") == 1);
                settings.setReplyRemind(list.optInt("6") == 1);
                settings.setJoinChorusRemind(list.optInt("7") == 1);
                settings.setGiftGivingRemind(list.optInt("8") == 1);
            } catch (Exception e) {
            }
        }
    }
}
