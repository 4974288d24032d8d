/*
 * Small types around PlaybackController: the state and repeat enums, the listener interface and
 * the wrapper used to remove a listener, view switching, a forwarder to the player, buffer
 * settings and the Runnables the controller posts. PlayerRunnable's timeline branch and
 * ShuffleRestoreTask both end by rebuilding the shuffle arrays and moving to a window.
 * MediaPlayerHolder.play takes the same two steps after it fills the playlist.
 */
package com.code.app.mediaplayer

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.F0_2
import com.google.android.exoplayer2.G_2
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.ui.StyledPlayerView
import java.util.Queue

enum class PlaybackState { IDLE, BUFFERING, PLAYING, PAUSED, ENDED, UNKNOWN }

/** Declaration order matters: PlaybackController.initializePlayer maps ordinals 0, 1, 2 to repeat modes 2, 1, 0. */
enum class RepeatMode { ALL, ONE, OFF }

/**
 * Every callback has an empty default, so a listener overrides only what it needs.
 * needsProgressUpdates stays false unless a listener overrides it.
 */
interface PlayerListener {
    fun onCurrentIndexChanged(index: Int) {}
    fun onPlaybackStateChanged(state: PlaybackState) {}
    fun onProgress(current: Long, total: Long) {}
    fun needsProgressUpdates() = false
}

/** A one-element collection, so that listeners.removeAll(PlayerListenerWrapper(l)) removes l. */
class PlayerListenerWrapper(val listener: PlayerListener) : AbstractList<PlayerListener>() {
    /**
     * Size 1 and a get that always returns listener mean the wrapper contains exactly the elements
     * equal to listener, which is the test removeAll applies.
     */
    override val size get() = 1
    override fun get(index: Int) = listener
}

interface PlayerViewSwitcher

/** Binds a player view to the controller's current player. */
open class StyledPlayerViewSwitcher(val playerView: StyledPlayerView?) : PlayerViewSwitcher {
    /**
     * Null while detached.
     */
    var player: F0_2? = null

    /**
     * Detaching clears both the stored player and the view's player. Attaching only stores the
     * player and leaves the view as it is.
     */
    fun switchPlayer(detached: Boolean, player: F0_2) {
        this.player = if (detached) null else player
        if (detached) playerView?.player = null
    }
}

/** Forwards play/pause, seek and stop to the engine; isDucked marks a lowered volume. */
class PlayerController(val controller: PlaybackController, val player: G_2) {
    var isDucked = false

    fun setPlayWhenReady(playWhenReady: Boolean) = player.B(playWhenReady)

    fun seekTo(windowIndex: Int, positionMs: Long) = player.u0(windowIndex, positionMs, false)

    fun stop() = player.stop()
}

/** Buffer sizes handed to the engine builder; PlaybackController rescales them to two segments. */
class PlayerLoadControl {
    var segmentCount = 1
    var minBufferUs = 50_000_000L
    var maxBufferUs = 50_000_000L
}

class PlayerAnalyticsListener

object PlayerDefaults {
    val seekParameters: SeekParameters? = null
}

class PlayerStateHolder(val pendingItems: Queue<Any>)

/** Glide targets for artwork; the Glide stand-in loads nothing. */
class MetadataArtworkTarget(val width: kotlin.jvm.internal.Ref.IntRef, val height: kotlin.jvm.internal.Ref.IntRef, val controller: PlaybackController, val item: model.MediaItemData)

class ArtworkTarget(val index: Int, val controller: PlaybackController, val switcher: PlayerViewSwitcher?, val item: model.MediaItemData)

/** Kind 0: 500 ms after playback stopped or paused, takes the service out of the foreground. Kind 1: debounced timeline change. */
class PlayerRunnable(val controller: PlaybackController, val kind: Int) : Runnable {
    override fun run() {
        // Any kind other than 0 takes the timeline branch.
        if (kind == 0) {
            if (!controller.isPlaying()) service.ServiceController.update(false)
        } else {
            controller.timelineRefreshPending = false
            controller.updateShuffleOrderArrays()
            // The current window index is applied again after the arrays are rebuilt, with both
            // flags set to true.
            controller.setCurrentWindowIndex(controller.getCurrentWindowIndex(), true, true)
        }
    }
}

/** Seeks to the next item once the shuffled source has been prepared again. */
class ShuffleRestoreTask(val controller: PlaybackController, val shuffleEnabled: Boolean, val order: d4.f0_2, val windowIndex: Int) : Runnable {
    override fun run() {
        controller.updateShuffleOrderArrays()
        controller.seekToWindow(windowIndex, C.TIME_UNSET, true)
    }
}
