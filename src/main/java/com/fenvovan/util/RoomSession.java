package com.fenvovan.util;

import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.model.KtvChatInfo;
import com.fenvovan.model.KtvNotice;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

/**
 * The open K-room as the room websocket sees it: the room's id, messages sent to the room through
 * its queue controller, and what the socket receives, handed on the event bus to the room's
 * screens (as the KtvChatInfo and KtvNotice objects themselves).
 */
public class RoomSession {
    private static final String TAG = "RoomSession";
    private static final RoomSession instance = new RoomSession();

    private boolean connected;

    public static RoomSession getInstance() {
        return instance;
    }

    /**
     * The id of the room the user is in, 0 when none.
     */
    public int getRoomId() {
        KtvQueueController controller = KtvQueueController.peekInstance();
        return controller == null ? 0 : controller.getCurrentRoomId();
    }

    /**
     * Sends a message of that type into the room.
     */
    public void saveRoomMessage(int type, long timestamp, String content) {
        KtvQueueController controller = KtvQueueController.peekInstance();
        if (controller != null) {
            controller.sendMessage(type, timestamp, content);
        }
    }

    public void onChatMessage(KtvChatInfo info) {
        connected = true;
        EventBus.getDefault().post(info);
    }

    public void onRoomNotice(KtvNotice notice) {
        connected = true;
        EventBus.getDefault().post(notice);
    }

    public void onSocketDisconnected() {
        connected = false;
        AppLog.info(TAG, "room socket disconnected, room " + getRoomId());
    }

    public void onReconnectFailed() {
        connected = false;
        AppLog.error(TAG, "room socket could not reconnect, room " + getRoomId());
    }

    public boolean isConnected() {
        return connected;
    }
}
