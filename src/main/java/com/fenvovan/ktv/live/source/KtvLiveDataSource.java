/*
 * Declares the sink that receives KTV live-room events, and the KtvLiveCallback listener those
 * events go on to. setCallback installs the listener and clearCallback removes it. The two sides
 * are not one-to-one: the source has separate connect, reconnect, timeout and session-end calls,
 * while the listener gets them folded into onConnectionState. The listener also gets admin changes
 * and the room list, which come from request results rather than live events.
 */
package com.fenvovan.ktv.live.source;

import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.live.LiveStatus;

import java.util.List;

public interface KtvLiveDataSource {
    void clearCallback();

    void onConnected();

    /**
     * The connect request got no answer within the controller's timeout.
     */
    void onConnectTimeout();

    void onKicked(int uid);

    void onLiveStopped(int roomId);

    void onMessageReceived(long time, int flags, int uid, String value);

    void onMicStateChanged(int seatIndex, boolean opened, LiveStatus status);

    void onNoticeReceived(String notice);

    /**
     * The uids go in as varargs; the implementation below forwards only when at least one uid is
     * given.
     */
    void onPeopleChanged(int oldCount, int newCount, Integer... uids);

    void onReconnecting();

    void onRoomClosed(int roomId);

    void onSeatChanged(int seatIndex);

    void onSeatLost(int seatIndex);

    void onSingerChanged(int seatIndex, long singerId);

    void onSingerLeft(int seatIndex);

    void onStatusChanged(int status, int uid);

    void onTimeUpdated(int singerSeat, long currentTime, boolean singing);

    void onUserBanned(int uid);

    void onVolumeChanged(int seatIndex, int volume);

    /**
     * Reaches the listener as a connection-state change, not as a call of its own.
     */
    void onSessionEnded();

    /**
     * Passing a new callback replaces the old one; only one listener is held at a time.
     */
    void setCallback(KtvLiveCallback callback);

    /**
     * Listener side. Besides the forwarded live events, it also gets admin changes and the room
     * list from request results. Connect, reconnect, connect timeout and session end all arrive
     * through onConnectionState.
     */
    public interface KtvLiveCallback {
        /**
         * Called after a successful add-admin request with the uid parsed from the request's
         * "user" value.
         */
        void onAdminAdded(int uid);

        /**
         * Called once per removed uid, also for each id of a batch removal.
         */
        void onAdminRemoved(int uid);

        /**
         * The data source sends 1 for connected, 2 for reconnecting, 3 for session ended and 4 for
         * connect timeout.
         */
        void onConnectionState(int state);

        void onKicked(int uid);

        void onLiveStopped(int roomId);

        void onMessageReceived(long time, int flags, int uid, String value);

        void onMicStateChanged(int seatIndex, boolean opened, LiveStatus status);

        void onNoticeReceived(String notice);

        void onPeopleChanged(int oldCount, int newCount, Integer... uids);

        void onRoomClosed(int roomId);

        /**
         * Gets the list built from one room-list response, in response order; it may be empty.
         */
        void onRoomListLoaded(List<KtvRoomInfo> rooms);

        void onSeatChanged(int seatIndex);

        void onSeatLost(int seatIndex);

        void onSingerChanged(int singerSeat, long singerId);

        void onSingerLeft(int seatIndex);

        void onStatusChanged(int status, int uid);

        void onTimeUpdated(int singerSeat, long currentTime, boolean singing);

        void onUserBanned(int uid);

        void onVolumeChanged(int seatIndex, int volume);
    }
}
