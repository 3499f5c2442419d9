/*
 * Keeps one MyExoPlayer alive for the whole life of the service: it is built in onCreate and
 * released in onDestroy. Binding returns a new LocalBinder each time, and that binder has no
 * members.
 */
package com.fenvovan.player

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class MusicService : Service() {

    override fun onBind(intent: Intent?): IBinder? = LocalBinder()
    private lateinit var player: MyExoPlayer

    override fun onCreate() {
        super.onCreate()
        player = MyExoPlayer(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        player.destroy()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    inner class LocalBinder : Binder()
}
