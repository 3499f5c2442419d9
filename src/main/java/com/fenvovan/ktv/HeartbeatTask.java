/*
 * Sends the periodic heartbeat with the step count gathered since the last run, capped at 3. On a
 * full count of 3 while isSongLoaded is false, it also sends one praise message from the user
 * toward currentUser. Both messages go through KtvQueueController.peekInstance() as JSON text.
 * Every run ends by zeroing the count and clearing isUserUpdateScheduled.
 */
package com.fenvovan.ktv;

import com.fenvovan.AppConfig;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.ktv.utils.UserDisplayUtils;
import com.fenvovan.model.UserInfo;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;
import com.obtalin.im.IMProtoControler;

class HeartbeatTask implements Runnable {

    final KtvLiveRoomPresenter presenter;
    HeartbeatTask(KtvLiveRoomPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        // Capping here also limits what the praise check below sees; e.g. 5 steps are reported as
        // 3.
        presenter.songChangeCount = Math.min(3,presenter.songChangeCount);


        //發送服務器 心跳包
        try {
            JSONObject params = new JSONObject();
            params.put("uid", AppConfig.getInstance().tokenInfo.uid);
            params.put("heartCount", presenter.songChangeCount);
            params.put("type", 100);
            UserDisplayUtils.putTileIcons(params, AppConfig.getInstance().tokenInfo.uid);

            KtvQueueController.peekInstance().sendMessage(IMProtoControler.TYPE_KTV_NEW_HEART, System.currentTimeMillis(), params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A count below 3, e.g. 2, sends only the heartbeat; once isSongLoaded is true, no further
        // praise is sent until something clears it.
        if (presenter.songChangeCount == 3 && !presenter.isSongLoaded) {
            presenter.logDebug("發送點贊");

            UserInfo userInfo = UserInfoManager.getInstance().getMyInfo();
            // Without the user's own profile nothing is sent and isSongLoaded stays false, so the
            // next full count tries again.
            if (userInfo != null) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("senderName", userInfo.getNickname());
                    params.put("senderUid", userInfo.getUid());
                    UserDisplayUtils.putTileIconsForKey(params, userInfo.getUid(), "senderUserTileIcons");
                    // The index lies in 0 to length-1 and is sent as praiseType only when
                    // currentUser is set.
                    int index = presenter.random.nextInt(presenter.heartTaskTexts.length);
                    if (presenter.currentUser != null) {
                        params.put("recipientName", presenter.currentUser.getNickname());
                        params.put("recipientUid", presenter.currentUser.getUid());
                        params.put("praiseType", index);

                        UserDisplayUtils.putTileIconsForKey(params, presenter.currentUser.getUid(), "recipientUserTileIcons");
                    }

                    KtvQueueController.peekInstance().sendMessage(IMProtoControler.TYPE_HEART,
                            System.currentTimeMillis(), params.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Set even when the JSON build threw, so a failed attempt still counts as the
                // praise.
                presenter.isSongLoaded = true;
            }
        }
        presenter.songChangeCount = 0;
        presenter.isUserUpdateScheduled = false;
    }
}
