/*
 * Wraps an ExoPlayer behind PlaybackController and sends progress, state and error events to one
 * weakly held callback. play sets the uri and the playing flag, then starts a one-second loop on
 * the shared app handler. The loop keeps going only while playing is true and the callback is
 * still reachable. The player listener and stop/destroy clear the flag, which ends the loop at its
 * next tick.
 */
package com.fenvovan.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.fenvovan.AppApplication
import zb.ToastUtil2
import java.lang.ref.WeakReference

class MyExoPlayer(val context: Context) : PlaybackController {

    private var uri: Uri? = null
    private var playing: Boolean = false
    /**
     * Held weakly so this player does not keep the callback owner alive. Once it is collected,
     * events are dropped and the progress loop stops.
     */
    private var callback: WeakReference<PlaybackController.PlaybackCallback>? = null
    private val audioAttributes: AudioAttributes = AudioAttributes.Builder()
        .setContentType(C.CONTENT_TYPE_MUSIC)
        .setUsage(C.USAGE_MEDIA)
        .build()
    private val listener = PlayerEventListener()
    private val handler: Handler = AppApplication.getInstance().getHandler()
    /**
     * Built on first access. Calling destroy on an instance that was never used still builds a
     * player and then releases it.
     */
    private val exoPlayer: ExoPlayer by lazy {

        SimpleExoPlayer.Builder(context).build().apply {
            setAudioAttributes(audioAttributes, true)
            setHandleAudioBecomingNoisy(true)
            addListener(listener)
            volume = 0.48f
        }

    }


    // Reschedules the progress report once per second while playing
    private fun postProgressUpdate() {
        if (!playing) return
        // Clears any pending tick first, so calling play again does not start a second chain of
        // updates.
        handler.removeCallbacks(progressRunnable)
        handler.postDelayed(progressRunnable, 1000)
    }

    private fun reportProgress() {
        // Returning here without rescheduling ends the progress loop.
        val cb = callback?.get() ?: return
        // uri is always set in play before playing becomes true, so it is non-null on this path.
        cb.onProgress(uri!!, exoPlayer.currentPosition, exoPlayer.duration)
        postProgressUpdate()
    }

    private val progressRunnable = Runnable {
        reportProgress()
    }


    override fun play(uri: Uri) {
        this.uri = uri
        // Setting playWhenReady before prepare makes playback start as soon as the item is ready.
        exoPlayer.playWhenReady = true
        exoPlayer.setMediaItem(MediaItem.fromUri(uri))
        exoPlayer.prepare()
        playing = true
        postProgressUpdate()
    }

    override fun seekTo(position: Long) {
        exoPlayer.seekTo(position)
    }

    override fun setCallback(callback: PlaybackController.PlaybackCallback) {
        this.callback = WeakReference(callback)
    }

    override fun destroy() {
        callback?.clear()
        playing = false
        exoPlayer.removeListener(listener)
        exoPlayer.release()
    }

    override fun getDuration(): Long = exoPlayer.duration

    /**
     * True only in BUFFERING or READY with playWhenReady false. For example, pause() while READY
     * gives true, but after stop the player is IDLE, so it gives false.
     */
    override fun isPaused(): Boolean = !(
            exoPlayer.playbackState == Player.STATE_ENDED || exoPlayer.playbackState == Player.STATE_IDLE
                    || exoPlayer.playWhenReady)

    override fun pause() {
        exoPlayer.playWhenReady = false
    }

    override fun resume() {
        exoPlayer.playWhenReady = true
    }

    override fun stop() {
        playing = false
        exoPlayer.stop()
    }


    private inner class PlayerEventListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Log.d(TAG, "onPlayerStateChanged: $playWhenReady, $playbackState")
            // Clears playing so the progress loop stops on its next tick.
            if (playbackState == Player.STATE_ENDED) {
                playing = false
            }
            val cb = callback?.get() ?: return
            val currentUri = uri ?: return
            cb.onStateChanged(currentUri, playbackState)
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            playing = false
            // Each type reads its own typed cause. Any other type logs nothing, but the toast and
            // the callback still fire.
            val what: String? = when (error.type) {
                ExoPlaybackException.TYPE_SOURCE -> "TYPE_SOURCE: " + error.sourceException.message
                ExoPlaybackException.TYPE_RENDERER -> "TYPE_RENDERER: " + error.rendererException.message
                ExoPlaybackException.TYPE_UNEXPECTED -> "TYPE_UNEXPECTED: " + error.unexpectedException.message
                ExoPlaybackException.TYPE_REMOTE -> "TYPE_REMOTE: " + error.message
                else -> null
            }
            what?.let { Log.e(TAG, it) }
            error.message?.let { ToastUtil2.show(it) }
            callback?.get()?.onError(uri!!, error)
        }
    }

    companion object {
        const val TAG = "MyExoPlayer"
    }

}
