/*
 * Keeps one PlaybackController for the whole process in the companion's instance and loads it with
 * tracks. play rebuilds the controller's playlist and concatenatingMediaSource side by side, so
 * playlist index i and source window i always name the same item. It then refreshes the shuffle
 * arrays, seeks to the start item and starts AudioPlayerService.
 */
package com.code.app.mediaplayer

import android.content.Context
import android.content.Intent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.h0_2
import model.MediaItemData

/** Holds the app's one PlaybackController and fills its playlist. */
class MediaPlayerHolder {
    var player: PlaybackController? = null

    /** A released controller (exoPlayer cleared by release) is replaced by a new one. */
    fun getPlayer(context: Context): PlaybackController {
        player?.takeIf { it.exoPlayer != null }?.let { return it }
        // The application context keeps this long-lived controller from holding on to an Activity.
        return PlaybackController(context.applicationContext, 2, 0, true, true).also { player = it }
    }

    /** Replaces the playlist with items, starts playing at startIndex and starts the background service. */
    fun play(context: Context, items: List<MediaItemData>, startIndex: Int = 0) {
        val controller = getPlayer(context)
        controller.playlist.clear()
        controller.concatenatingMediaSource.D()
        for (item in items) {
            controller.playlist.add(item)
            controller.concatenatingMediaSource.addMediaSource(h0_2(item.buildUri(), item.durationMs))
        }
        controller.updateShuffleOrderArrays()
        controller.seekToWindow(startIndex, C.TIME_UNSET, true)
        // The service is started last, once the playlist is filled and the seek has been made.
        context.startService(Intent(context, AudioPlayerService::class.java))
    }

    companion object {
        @JvmField val instance = MediaPlayerHolder()

        @JvmField var notificationIcon: Int? = null

        @JvmStatic fun getInstance(context: Context) = instance.getPlayer(context)
    }
}
