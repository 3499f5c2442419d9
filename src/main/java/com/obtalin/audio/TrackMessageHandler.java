/*
 * Delivers NAudioTrack playback events on the Looper passed to the constructor. handleMessage
 * turns code 4 into onMarkerReached and code 2 into onPeriodicNotification, in each case passing
 * trackOwner as the track.
 */
package com.obtalin.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TrackMessageHandler extends Handler {
    final NAudioTrack trackOwner;
    final NAudioTrack track;
    final NAudioTrack.PlaybackPositionUpdateListener eventListener;
    final NAudioTrack.EventHandlerDelegate stateListener;

    TrackMessageHandler(NAudioTrack.EventHandlerDelegate stateListener, Looper looper, NAudioTrack track, NAudioTrack trackOwner, NAudioTrack.PlaybackPositionUpdateListener eventListener) {
        super(looper);
        this.stateListener = stateListener;
        this.track = track;
        this.trackOwner = trackOwner;
        this.eventListener = eventListener;
    }

    @Override
    public void handleMessage(Message msg) {
        final NAudioTrack notifTrack = trackOwner;
        // Do not handle the message if the AudioTrack has been detached
        if (notifTrack == null) {
            return;
        }

        // Any other code falls through with no effect, as does a message that arrives when
        // eventListener is null.
        switch (msg.what) {
            case 4:
                if (eventListener != null) {
                    eventListener.onMarkerReached(notifTrack);
                }
                break;
            case 2:
                if (eventListener != null) {
                    eventListener.onPeriodicNotification(notifTrack);
                }
                break;
        }
    }
}
