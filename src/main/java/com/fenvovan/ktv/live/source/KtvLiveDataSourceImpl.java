/*
 * Bridges two inputs to one KtvLiveCallback: live-room events arriving through the
 * KtvLiveDataSource methods, and HTTP results from the shared ApiClient. Live events are passed on
 * unchanged, except that the four connection events become onConnectionState codes and people
 * changes with no uids are dropped. Request results reach onData or onError, which split them by
 * the "cmd" parsed from the tag. They show toasts, notify the callback and post EventBus messages
 * for admin and password changes, and anything else is treated as the room list. Whenever no
 * callback is set, forwarded events are discarded, while toasts and EventBus posts still happen.
 */
package com.fenvovan.ktv.live.source;

import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.live.LiveStatus;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KtvLiveDataSourceImpl implements KtvLiveDataSource, ApiClient.DataListener {

    /**
     * The ApiClient singleton; used both to parse result tags and to request the room list again.
     */
    private ApiClient dataManager;
    /**
     * Null before setCallback and after clearCallback; every forwarding method checks it first.
     */
    private KtvLiveCallback callback;

    /**
     * Registers for the room list request plus the admin and password commands. onData and
     * onError tell them apart by the "cmd" value parsed from the tag.
     */
    public KtvLiveDataSourceImpl() {
        this.dataManager = ApiClient.getInstance();
        ApiRequest param = new ApiRequest("room._getAllRoom");
        param.addCmd("room.addRoomAdminer");
        param.addCmd("room.delRoomAdminer");
        param.addCmd("room.delRoomAdminers");
        param.addCmd("room.changeRoomPassword");
        // From here on the client delivers results for these five commands to onData and onError.
        this.dataManager.registerListener(this, param);
    }

    @Override
    public void clearCallback() {
        this.callback = null;
    }

    /**
     * Connection events do not map to one listener method each: this one and three others each
     * send a different onConnectionState code.
     */
    @Override
    public void onConnected() {
        if (null != this.callback) {
            // 1: connected
            this.callback.onConnectionState(1);
        }
    }

    @Override
    public void onConnectTimeout() {
        if (null != this.callback) {
            // 4: connect timed out
            this.callback.onConnectionState(4);
        }
    }

    @Override
    public void onKicked(int uid) {
        if (null != this.callback) {
            this.callback.onKicked(uid);
        }
    }

    @Override
    public void onLiveStopped(int roomId) {
        if (null != this.callback) {
            this.callback.onLiveStopped(roomId);
        }
    }

    @Override
    public void onMessageReceived(long time, int flags, int uid, String value) {
        if (null != this.callback) {
            this.callback.onMessageReceived(time, flags, uid, value);
        }
    }

    @Override
    public void onMicStateChanged(int seatIndex, boolean opened, LiveStatus status) {
        if (null != this.callback) {
            this.callback.onMicStateChanged(seatIndex, opened, status);
        }
    }

    @Override
    public void onNoticeReceived(String content) {
        if (null != this.callback) {
            this.callback.onNoticeReceived(content);
        }
    }

    @Override
    public void onPeopleChanged(int onLineCount, int seatCount, Integer... params) {
        // With null or empty uids nothing is forwarded, so the two counts are dropped even when a
        // callback is set.
        if (params != null && params.length > 0) {
            AppLog.error("KtvLiveDataSourceImpl", "peopleChanged");
            if (this.callback != null) {
                this.callback.onPeopleChanged(onLineCount, seatCount, params);
            }
        }
    }

    @Override
    public void onReconnecting() {
        if (null != this.callback) {
            // 2: reconnecting
            this.callback.onConnectionState(2);
        }
    }

    @Override
    public void onRoomClosed(int roomId) {
        if (null != this.callback) {
            this.callback.onRoomClosed(roomId);
        }
    }

    @Override
    public void onSeatChanged(int seatIndex) {
        if (null != this.callback) {
            this.callback.onSeatChanged(seatIndex);
        }
    }

    @Override
    public void onSeatLost(int seatIndex) {
        if (null != this.callback) {
            this.callback.onSeatLost(seatIndex);
        }
    }

    @Override
    public void onSingerChanged(int seatIndex, long singerId) {
        if (null != this.callback) {
            this.callback.onSingerChanged(seatIndex, singerId);
        }
    }

    @Override
    public void onSingerLeft(int seatIndex) {
        if (null != this.callback) {
            this.callback.onSingerLeft(seatIndex);
        }
    }

    @Override
    public void onStatusChanged(int status, int uid) {
        if (null != this.callback) {
            this.callback.onStatusChanged(status, uid);
        }
    }

    @Override
    public void onTimeUpdated(int singerSeat, long currentTime, boolean singing) {
        if (null != this.callback) {
            this.callback.onTimeUpdated(singerSeat, currentTime, singing);
        }
    }

    @Override
    public void onUserBanned(int uid) {
        if (null != this.callback) {
            this.callback.onUserBanned(uid);
        }
    }

    @Override
    public void onVolumeChanged(int seatIndex, int volume) {
        if (null != this.callback) {
            this.callback.onVolumeChanged(seatIndex, volume);
        }
    }



    @Override
    public void onSessionEnded() {
        if (null != this.callback) {
            // 3: session ended
            this.callback.onConnectionState(3);
        }
    }

    @Override
    public void setCallback(KtvLiveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onData(String tag, Object data) {
        // A tag the client cannot parse gives null, and that result is ignored.
        Map<String, String> cmds = this.dataManager.parseParams(tag);
        if (cmds == null) {
            return;
        }
        String action = cmds.get("cmd");
        if (action.equals("room.addRoomAdminer")) {
            // The success toast shows even when no callback is set.
            ToastUtil.showShort(R.string.add_admin_success);
            // 通知更新管理员列表
            if (null != this.callback) {
                this.callback.onAdminAdded(Integer.parseInt(cmds.get("user")));
            }
        }
        else if (action.equals("room.delRoomAdminer") || action.equals("room.delRoomAdminers")) {
            // Both removal commands share one branch so the success toast below appears once for
            // either.
            if (action.equals("room.delRoomAdminer")) {
                // 移除单个管理员
                int uid = Integer.parseInt(cmds.get("user"));
                // The EventBus post below sits outside this null check, so listeners on the bus
                // hear of the removal even with no callback.
                if (null != this.callback) {
                    this.callback.onAdminRemoved(uid);
                }
                // 2108: admin removed
                EventBus.getDefault().post(new EventMessage3(2108, uid));

            }
            else {
                // 批量移除管理员
                String[] array = cmds.get("users").split(",");
                // Example: users "12,abc,34" gives onAdminRemoved(12) and onAdminRemoved(34);
                // "abc" fails to parse and is skipped. The batch path posts no EventBus message.
                for (String item : array) {
                    try {
                        int uid = Integer.parseInt(item);
                        if (null != this.callback) {
                            this.callback.onAdminRemoved(uid);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            ToastUtil.showShort(R.string.del_admin_success);
        }
        else if (action.equals("room.changeRoomPassword")) {
            String pwd = cmds.get("pwd");
            // A missing or empty pwd takes the first toast and any other value the success toast;
            // the posted event carries pwd exactly as parsed, possibly null.
            if (pwd == null || pwd.length() <= 0) {
                ToastUtil.showShort(R.string.cancel_join_in_pwd);
            }
            else {
                ToastUtil.showShort(R.string.change_room_pwd_success);
            }
            // 2106: room password changed
            EventBus.getDefault().post(new EventMessage3(2106, pwd));
        }
        else {
            // Every other command, including the room list request, ends here; data is cast to
            // JSONObject without a check.
            JSONObject result = (JSONObject) data;
            parseRoomList(result);
        }
    }

    @Override
    public void onError(String tag, HttpError error) {
        Map<String, String> cmds = this.dataManager.parseParams(tag);
        if (cmds == null) {
            return;
        }
        String action = cmds.get("cmd");
        // A failed password change posts an event but shows no toast.
        if (action.equals("room.changeRoomPassword")) {
            // 2107: changing the room password failed
            EventBus.getDefault().post(new EventMessage3(2107, null));
        }
        else if (isAdminCommand(action)) {
            // Add, single remove and batch remove failures all toast the message for the error
            // code; only single removal also posts an event.
            ToastUtil.showLongText(ErrorMessages.getErrorMessage(error.getErrorCode()));
            if (action.equals("room.delRoomAdminer")) {
                // 2109: removing the admin failed
                EventBus.getDefault().post(new EventMessage3(2109, null));
            }
        }
    }

    /**
     * Null or empty commands count as not admin commands, as do all commands other than the three
     * admin ones.
     */
    private boolean isAdminCommand(final String cmd) {
        if (null == cmd || cmd.length() == 0) {
            return false;
        }
        if (cmd.equals("room.addRoomAdminer") || cmd.equals("room.delRoomAdminer") || cmd.equals("room.delRoomAdminers")) {
            return true;
        }
        return false;
    }

    private void parseRoomList(JSONObject json) {
        // Without a callback the response is discarded, and no retry is made either.
        if (null != this.callback) {
            JSONArray roomListJsonArr = json.optJSONArray("data");
            if (roomListJsonArr == null) {
                // 重新请求
                this.dataManager.getAllRoom();
                return;
            }
            List<KtvRoomInfo> roomList = new ArrayList<>();
            int nCount = roomListJsonArr.length();
            KtvRoomInfo roomInfo;
            // One KtvRoomInfo per array entry, kept in response order.
            for (int i = 0; i < nCount; i++) {
                roomInfo = new KtvRoomInfo(roomListJsonArr.optJSONObject(i));
                roomList.add(roomInfo);
            }
            this.callback.onRoomListLoaded(roomList);
        }
    }


}
