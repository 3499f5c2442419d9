/*
 * Sends room red packets through the redpacket.setRoomRedpacket command and, on success, announces
 * them to the room queue. sendRedPacket reads the page index and type from the TypedListView. The
 * server reply comes back through onResultObject or onResult. On success it builds a JSON with the
 * sender and the server data, plus a receiver for type 2 rooms, Base64-encodes it and hands it to
 * KtvQueueController. destroy() unregisters and clears gateway and requestor, so only its first
 * call does anything.
 */
package com.fenvovan.controller;

import android.text.TextUtils;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.utils.UserDisplayUtils;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ResultCallback;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import app.codec.Base64Codec;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketSender implements TypedListPresenter, ResultCallback {
    private static final String TAG = "com.fenvovan.b.Va";
    private CommandDispatcher requestor;
    private ApiClient gateway;
    private TypedListView room;
    private int roomType;

    public RedPacketSender(TypedListView room, int roomType) {
        this.room = room;
        this.roomType = roomType;
        gateway = ApiClient.getInstance();
        ApiRequest request = new ApiRequest();
        request.addCommand("redpacket.setRoomRedpacket");
        requestor = new CommandDispatcher(gateway, this);
        gateway.registerListener(requestor, request);
    }

    /**
     * For rooms of type 2 the packet count passed in is replaced with 0 before the request;
     * nothing is sent when room is null.
     */
    public void sendRedPacket(long chatId, int amount, int count, String msg) {
        if (room != null) {
            int type = room.getType();
            if (type == 2) count = 0;
            log("RoomId : " + room.getPageIndex() + "  " + amount + "  " + type + "  " + chatId + "  " + count);
            gateway.setRoomRedpacket(room.getPageIndex(), amount, type, count, chatId, msg);
        }
    }

    @Override
    public void destroy() {
        if (gateway != null) {
            gateway.unregisterListener(requestor);
            requestor.clear();
            requestor = null;
            gateway = null;
        }
    }

    @Override
    public void onResultObject(String cmd, Object response, Map<String, String> extras) {
        if (!TextUtils.isEmpty(cmd)) {
            handleRoomRedpacketResult(cmd, response, false);
        }
    }

    @Override
    public void onResult(String cmd, HttpError error, Map<String, String> extras) {
        if (!TextUtils.isEmpty(cmd)) {
            handleRoomRedpacketError(cmd, error, false);
        }
    }

    @Override
    public void start() {

    }


    /**
     * Both the success and the failure paths call setSwipeEnabled(false, true) on the room, on
     * replies to this command.
     */
    private void handleRoomRedpacketResult(String method, Object response, boolean fromCache) {
        AppLog.error("Chat", "Result-------->" + response);
        if (method.equals("redpacket.setRoomRedpacket")) {
            if (room != null) {
                room.setSwipeEnabled(false, true);
            }
            Response res = new Response(response.toString());
            boolean ok = res.isSuccess();
            if (ok) {
                JSONObject data = res.getData();
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject userData = new JSONObject();
                    UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
                    // Falls back to the logged-in uid as both id and name while the own user info
                    // is not cached; a cached nickname replaces the name, or the uid is used when
                    // the nickname is empty.
                    int userId = AppConfig.getInstance().tokenInfo.uid;
                    String name = String.valueOf(userId);
                    if(myInfo != null) {
                        userId = myInfo.getUid();
                        name = TextUtils.isEmpty(myInfo.getNickname()) ? String.valueOf(userId) : myInfo.getNickname();
                    }
                    userData.put("uid", userId);
                    userData.put("name", name);
                    UserDisplayUtils.putTileIcons(userData, userId);
                    jsonObject.put("sender", userData);
                    jsonObject.put("data", data);

                    // In type 2 rooms the receiver uid comes from the room's song id, cast to int,
                    // with the same rules for falling back to the id as a name.
                    if(room != null && room.getType() == 2) {
                        JSONObject receiver = new JSONObject();
                        int uid = (int)room.getSongId();
                        String receiverName = String.valueOf(uid);
                        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(uid);
                        if(userInfo != null) {
                            uid = userInfo.getUid();
                            receiverName = TextUtils.isEmpty(userInfo.getNickname()) ? String.valueOf(uid) : userInfo.getNickname();
                        }
                        receiver.put("uid", uid);
                        receiver.put("name", receiverName);
                        UserDisplayUtils.putTileIcons(receiver, uid);
                        jsonObject.put("receiver", receiver);
                    }

                    String json = jsonObject.toString();
                    if(!TextUtils.isEmpty(json)) {
                        AppLog.error("Chat", "SendJson -------> " + json);
                        // The JSON is encoded as UTF-8 text to Base64 and sent as message type 28,
                        // stamped with the current time.
                        KtvQueueController.peekInstance().sendMessage(28, System.currentTimeMillis(), Base64Codec.encode(json, "UTF-8"));
                    }
                    // The toast text is read from the current top activity; the list is refreshed
                    // after the announcement has been sent.
                    ToastUtil.showLongText(ActivityStackManager.getInstance().getTopActivity().getString(R.string.send_success));
                    if (room != null) {
                        room.refreshList();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSON building error is shown as error code -2.
                    ErrorMessages.showError(-2);
                }
            } else {
                ErrorMessages.showError(res.code);
            }
        }
    }

    private void handleRoomRedpacketError(String method, HttpError error, boolean fromCache) {
        AppLog.error("Chat", "Error : " + error.getMessage());
        if (method.equals("redpacket.setRoomRedpacket")) {
            ErrorMessages.showError(error.getCode());
            if (room != null) {
                room.setSwipeEnabled(false, true);
            }
        }
    }

    private void log(String s) {
        AppLog.debug(TAG, s);
    }
}
