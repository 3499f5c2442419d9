/*
 * Java side of a native audio player: the constructor records channel count and sample rate and
 * builds the native engine and player, while playback, writes and volume go straight to native
 * methods. Position events come back through postEventFromNative and are turned into Messages on a
 * Handler chosen when a listener is set, so they are handled on that Handler's looper thread, or
 * on the main thread by default. The static helpers read a ByteBuffer and fill caller-supplied
 * arrays.
 */
package com.obtalin.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;

public class NAudioTrack {
    public final static int STATE_INITIALIZED = 1;
    public final static int PLAYSTATE_STOPPED = 1;
    public final static int PLAYSTATE_PAUSED = 2;
    public final static int PLAYSTATE_PLAYING = 3;
    private EventHandlerDelegate mEventHandlerDelegate;
    private Looper mInitializationLooper;
    private static final int NATIVE_EVENT_MARKER = 2;
    private static final int NATIVE_EVENT_NEW_POS = 4;
    private int mChannel, mSampleRate;

    static {
        System.loadLibrary("audio-play");
    }

    public int getPlaybackHeadPosition() {
        // Converts the native position in ms as ms * sampleRate * 2 * channels / 1000; at 1500 ms,
        // 44100 Hz and 2 channels that gives 264600. The long cast comes before the
        // multiplications, since 30000 ms at 48000 Hz and 2 channels already reaches 5760000000,
        // beyond int.
        return (int) ((long) getPlaybackHeadMs() * mSampleRate * 2 *  mChannel /1000);
    }

    public void postEventFromNative(int msgId) {
        // Read once into a local so a listener cleared on another thread between the check and the
        // send cannot turn this into null.
        EventHandlerDelegate delegate = mEventHandlerDelegate;
        if (delegate != null) {
            Message m = new Message();
            m.what = msgId;
            delegate.getHandler().sendMessage(m);
        }
    }

    public interface PlaybackPositionUpdateListener  {
        void onMarkerReached(NAudioTrack track);

        void onPeriodicNotification(NAudioTrack track);

    }

    public void setPlaybackPositionUpdateListener(PlaybackPositionUpdateListener listener) {
        setPlaybackPositionUpdateListener(listener, null);
    }
    public void setPlaybackPositionUpdateListener(PlaybackPositionUpdateListener listener, Handler handler) {
        if (listener != null) {
            // Each call replaces the previous delegate; passing null drops it, after which native
            // events are ignored.
            mEventHandlerDelegate = new EventHandlerDelegate(this, listener, handler);
        } else {
            mEventHandlerDelegate = null;
        }
    }
    
    public NAudioTrack(int channel, int sampleRate) {
        // Looper of the constructing thread, which is null on a thread that has none.
        mInitializationLooper = Looper.myLooper();
        mSampleRate = sampleRate;
        mChannel = channel;
        this.createEngine();
        this.createAudioPlayer(channel, sampleRate);
    }

    public native void createEngine();
    public native boolean createAudioPlayer(int channel, int sampleRate);

    public native void play();
    public native void stop();
    public native int getState();
    public native int getPlayState();
    public native int getChannelCount();
    public native int getPlaybackHeadMs();
    public native boolean write(ByteBuffer audioData, int offsetInBytes, int sizeInBytes);
    public native void setPlayingAudioPlayer(boolean isPlaying);
    public native void setVolumeAudioPlayer(int percent);
    public native void setMute(boolean enabled);
    public native void shutdown();

    public native void setPositionNotificationPeriod(int periodInFrames);
    public native void setNotificationMarkerPosition(int markerInFrames);

    public native static void reverseBytes(ByteBuffer audioData, byte[] out, int[] offsets);
    public native static void compressBytes(ByteBuffer audioData, byte[] out, int[] offsets, int[] origOffsets, int[] lengths);
    public native static void reverseBytesAndWaterMark(ByteBuffer audioData, byte[] out, byte[] watermark, int[] offsets);
    
    /**
     * Picks a looper once, from the given Handler or else the main looper, and owns the Handler
     * that postEventFromNative sends to.
     */
    class EventHandlerDelegate {
        private final Handler mHandler;

        EventHandlerDelegate(final NAudioTrack track,
                final PlaybackPositionUpdateListener listener,
                Handler handler) {
            // find the looper for our new event handler
            Looper looper;
            if (handler != null) {
                looper = handler.getLooper();
            } else {
                // no given handler, use the looper tagged with the main thread
                looper = Looper.getMainLooper();
            }

            // construct the event handler with this looper
            if (looper != null) {
                // implement the event handler delegate
                mHandler = new TrackMessageHandler(this, looper, NAudioTrack.this, track, listener);
            } else {
                mHandler = null;
            }
        }
        Handler getHandler() {
            return mHandler;
        }
    }
}
