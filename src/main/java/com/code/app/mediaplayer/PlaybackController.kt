/*
 * Drives one media player for a playlist. initializePlayer builds the player and makes it
 * currentPlayer. Public methods such as seekToWindow, pausePlayback and setVolume send commands
 * through playerController, the player itself or a castSession. The overridden callbacks turn the
 * player's state, position, timeline and error events into calls on registered PlayerListener
 * objects. shuffleOrder and inverseShuffleOrder map between window indices and playlist positions,
 * and every index handed to listeners goes through getShuffledIndex. The listeners queue is shared
 * with progressNotifier, whose Timer starts and stops as playback and listener needs change; the
 * companion methods push item data and artwork into the media session, and release leaves every
 * player reference null.
 */
package com.code.app.mediaplayer

import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import androidx.core.content.ContextCompat
import callback.ProgressCallback
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.D0_2
import com.google.android.exoplayer2.E0_2
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.F0_2
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.S0_2
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.h0_2
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.internal.measurement.q1_2
import java.util.Arrays
import java.util.Collections
import java.util.Random
import java.util.Timer
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.internal.Ref
import model.MediaItemData
import progress.ProgressTimer
import service.ServiceController
import timer.ProgressTask

/**
 * contentType feeds the audio attributes built in updateAudioAttributes. handleAudioFocus decides
 * during initialization whether those attributes reach audioFocusManager. keepBackgroundPlayback
 * lets startProgressUpdates keep ticking when the process is not in the foreground.
 */
class PlaybackController(
    val context: Context,
    val contentType: Int,
    bufferSize: Int,
    val handleAudioFocus: Boolean,
    val keepBackgroundPlayback: Boolean
) : D0_2, ProgressCallback {

    /**
     * lateinit and assigned first thing in initializePlayer, which the init block calls, so later
     * calls to N0, H() or D() on it find it set.
     */
    lateinit var concatenatingMediaSource: d4.p_2
    /**
     * Player that commands and queries go to. Identity checks against exoPlayer (===) decide
     * whether local progress ticking and error recovery apply. It is null after release, so
     * getCurrentPlaylistIndex then returns -1 and seekToWindow returns early.
     */
    var currentPlayer: F0_2? = null
    var volumeAnimator: ValueAnimator? = null
    var playerController: PlayerController? = null
    var playerNotificationManager: A4.m_2? = null
    var mediaSessionCallback: q1_2? = null
    var mediaSession: android.support.v4.media.session.y_2? = null
    var mediaSessionHelper: E3.c_2? = null
    /**
     * Set by x(). Once it is true, r() schedules timelineRunnable for a timeline change of any
     * reason, not only reason 0.
     */
    var timelineRefreshPending = false
    var loadControl: PlayerLoadControl? = null
    var exoPlayer: com.google.android.exoplayer2.G_2? = null
    var isInterrupted = false
    var pendingVolume: Float? = null
    val playlist = ArrayList<MediaItemData>()
    var placeholderArtRes = R.drawable.ic_music_placeholder
    var errorArtRes = R.drawable.ic_music_placeholder
    val defaultArtRes = R.drawable.ic_music_placeholder
    val playbackSpeed = 1.0f

    /**
     * Registered listeners. The same queue object is given to progressNotifier, so adding or
     * clearing here also changes who the ticker reports to. ConcurrentLinkedQueue iterators
     * tolerate changes made during iteration.
     */
    val listeners = ConcurrentLinkedQueue<PlayerListener>()
    val pendingItems = ConcurrentLinkedQueue<Any>()
    val playerViewSwitchers = ConcurrentLinkedQueue<PlayerViewSwitcher>()
    /**
     * Ticker whose handler is bound to the main looper and whose callback is this controller.
     * startProgressUpdates creates its Timer lazily, guarded by the timer field.
     */
    val progressNotifier = ProgressTimer().apply {
        handler = Handler(Looper.getMainLooper())
        listeners = this@PlaybackController.listeners
        callback = this@PlaybackController
    }
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the controller. It
     * carries only the delayed progressRunnable posts.
     */
    val mainHandler = Handler()
    val progressRunnable = PlayerRunnable(this, 0)
    /**
     * shuffleOrder[position] holds a window index and inverseShuffleOrder[window] holds that
     * window's position. updateShuffleOrderArrays rebuilds both together so they stay inverse to
     * each other.
     */
    var shuffleOrder = IntArray(0)
    var inverseShuffleOrder = IntArray(0)
    /**
     * Debounce channel for timeline changes. r() and x() both remove and re-post timelineRunnable
     * with a 300 ms delay, so a burst of changes runs it once.
     */
    val timelineHandler = Handler(Looper.getMainLooper())
    val timelineRunnable = PlayerRunnable(this, 1)
    /**
     * Fixed seed for the Random given to d4.f0_2 during error recovery, so every rebuilt order
     * starts from the same random sequence.
     */
    val shuffleSeed: Long = 42L
    /**
     * Last window index stored by setCurrentWindowIndex; -1 means none. initializePlayer prefers
     * it over a reported index of 0 or below when it is above 0.
     */
    @JvmField var currentWindowIndex = -1
    val sharedPlayerState = PlayerStateHolder(pendingItems)

    companion object {
        @JvmField
        var instance: C4.y_2? = null

        @JvmStatic
        fun loadMetadataArtwork(controller: PlaybackController, item: MediaItemData) {
            val session = controller.mediaSession
            val metadata = session?.b?.s()
            val mediaId = metadata?.bundle?.getCharSequence(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.toString()
            if (mediaId == item.id.toString()) {
                var bitmap: Bitmap? = null
                // A value under the album art key that is not a Bitmap makes the cast throw. It is
                // logged and treated as no art, so the load goes ahead.
                try {
                    bitmap = metadata!!.bundle.getParcelable<Parcelable>(MediaMetadataCompat.METADATA_KEY_ALBUM_ART) as Bitmap?
                } catch (e: Exception) {
                    Log.w("MediaMetadata", "Failed to retrieve a key as Bitmap.", e)
                }
                if (bitmap != null) {
                    return
                }
            }
            val context = controller.context
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getRealMetrics(metrics)
            val requestOptions = V1.f_2().b() as V1.f_2
            // Width and height start at 500 and travel as Ref.IntRef holders, so
            // MetadataArtworkTarget receives mutable boxes rather than plain ints.
            val width = Ref.IntRef()
            width.element = 500
            val height = Ref.IntRef()
            height.element = 500
            val requestManager = com.bumptech.glide.b_2.b(context).f(context)
            val request = com.bumptech.glide.k_2(requestManager.b, requestManager, Bitmap::class.java, requestManager.c)
                .a(com.bumptech.glide.m_2.M)
                .H(item.artwork)
                .a(requestOptions)
            // What happens to the loaded Bitmap is left to MetadataArtworkTarget, which gets the
            // controller, the item and both size holders.
            request.F(MetadataArtworkTarget(width, height, controller, item), request)
        }

        @JvmStatic
        fun updateMediaMetadata(controller: PlaybackController, item: MediaItemData, bitmap: Bitmap?) {
            val session = controller.mediaSession ?: return
            try {
                val notificationManager = controller.playerNotificationManager
                if (notificationManager != null) {
                    val token = session.a.b
                    if (!Util.areEqual(notificationManager.u, token)) {
                        notificationManager.u = token
                        // Invalidate the notification so it picks up the new session token
                        if (notificationManager.s) {
                            val handler = notificationManager.g
                            // At most one message 0 is queued, so repeated token changes coalesce
                            // into a single refresh.
                            if (!handler.hasMessages(0)) {
                                handler.sendEmptyMessage(0)
                            }
                        }
                    }
                }
                val builder = android.support.v4.media.c_2()
                if (bitmap != null) {
                    builder.a(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                }
                builder.c(MediaMetadataCompat.METADATA_KEY_TITLE, item.title)
                builder.c(MediaMetadataCompat.METADATA_KEY_ARTIST, item.artist)
                builder.b(MediaMetadataCompat.METADATA_KEY_DURATION, item.duration)
                // Stored as a string so the comparison with item.id.toString() in
                // loadMetadataArtwork can match.
                builder.c(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.id.toString())
                session.e(MediaMetadataCompat(builder.a))
            } catch (t: Throwable) {
                g7.e_2.x()
            }
        }
    }

    init {
        // Runs after all property initializers above, so on this first call playlist is empty and
        // currentPlayer is null.
        initializePlayer()
    }

    /**
     * A listener already present is ignored. A new one is told the current playlist position at
     * once (shuffled order, or -1 without a player) and can start the ticker if it needs progress
     * updates.
     */
    fun addListener(listener: PlayerListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            getCurrentPlaylistIndex()
            listener.onCurrentIndexChanged(getCurrentPlaylistIndex())
            startProgressUpdates()
        }
    }

    /**
     * Converts the player's window index into its position in shuffleOrder. It gives -1 without a
     * player or when the index lies outside inverseShuffleOrder, for example before that array has
     * been sized.
     */
    fun getCurrentPlaylistIndex(): Int {
        return if (currentPlayer == null) -1 else getShuffledIndex(getCurrentWindowIndex())
    }

    /**
     * Every switcher must be a StyledPlayerViewSwitcher; any other PlayerViewSwitcher throws
     * ClassCastException when a player exists. A newly added switcher gets the current player and
     * the current window's artwork when that index lies inside playlist.
     */
    fun addPlayerViewSwitcher(playerViewSwitcher: PlayerViewSwitcher) {
        if (!playerViewSwitchers.contains(playerViewSwitcher)) {
            playerViewSwitchers.add(playerViewSwitcher)
            val player = currentPlayer
            if (player != null) {
                (playerViewSwitcher as StyledPlayerViewSwitcher).switchPlayer(false, player)
            }
            val index = getCurrentWindowIndex()
            if (index >= 0 && index < playlist.size) {
                loadArtworkForItem(playlist[index], index, playerViewSwitcher)
            }
        }
    }

    /**
     * Ticking stops only for the local player and only when no listener still needs updates.
     * progressRunnable is removed and re-posted 500 ms out so at most one copy is pending.
     * Listeners hear PAUSED immediately.
     */
    fun pausePlayback() {
        playerController?.setPlayWhenReady(false)
        if (currentPlayer === exoPlayer) {
            stopProgressIfIdle()
        }
        mainHandler.removeCallbacks(progressRunnable)
        mainHandler.postDelayed(progressRunnable, 500L)
        for (listener in listeners) {
            listener.onPlaybackStateChanged(PlaybackState.PAUSED)
        }
    }

    /**
     * Counterpart of pausePlayback. For the local player the ticker restarts, subject to the
     * checks in startProgressUpdates, and listeners hear PLAYING.
     */
    fun resumePlayback() {
        playerController?.setPlayWhenReady(true)
        if (currentPlayer === exoPlayer) {
            startProgressUpdates()
        }
        for (listener in listeners) {
            listener.onPlaybackStateChanged(PlaybackState.PLAYING)
        }
    }

    /**
     * Ignored without a player or when windowIndex is outside playlist, for example 5 with a
     * 5-item playlist.
     */
    fun seekToWindow(windowIndex: Int, positionMs: Long, playWhenReady: Boolean) {
        if (currentPlayer == null || windowIndex < 0 || windowIndex >= playlist.size) return
        val player = currentPlayer
        if (player == null && player != null && player.N() == 1) {
            seekToPendingWindow(windowIndex, positionMs)
        } else {
            if (currentPlayer === exoPlayer) {
                val timeline = exoPlayer?.a0()
                // Parsed as (timeline non-null and p()) or N() equal to 1. In either case
                // concatenatingMediaSource is handed to the player again with N0, and p() is
                // called before seeking.
                if (timeline != null && timeline.p() || currentPlayer?.N() == 1) {
                    exoPlayer?.N0(concatenatingMediaSource)
                    exoPlayer?.p()
                }
            }
            try {
                playerController?.setPlayWhenReady(playWhenReady)
                playerController?.seekTo(windowIndex, positionMs)
            } catch (t: Throwable) {
                g7.e_2.x()
            }
        }
    }

    fun seekToFirstItem() {
        // Shuffle state is read from exoPlayer even when another player is current; it is false
        // when exoPlayer is null.
        val shuffleEnabled = exoPlayer?.let {
            it.X0()
            it.h0
        } ?: false
        if (shuffleEnabled) {
            val order = shuffleOrder
            if (order.size > 0) {
                val first = order[0]
                // The first shuffled window is used only when it is below
                // concatenatingMediaSource.H(). seekToWindow then checks it again against
                // playlist.size.
                if (first >= 0 && first < concatenatingMediaSource.H()) {
                    seekToWindow(first, C.TIME_UNSET, false)
                }
            }
        } else if (playlist.size > 0) {
            seekToWindow(0, C.TIME_UNSET, false)
        }
    }

    fun release() {
        // Teardown order: call B(false) on the current player, drop listeners and detach every
        // view, stop progress, release the session pieces, empty playlist and source, then call
        // q(this) and K0 on exoPlayer. Last, every player reference is nulled.
        g7.e_2.y()
        volumeAnimator = null
        currentPlayer?.B(false)
        listeners.clear()
        for (switcher in playerViewSwitchers) {
            (switcher as StyledPlayerViewSwitcher).playerView?.setPlayer(null)
        }
        playerViewSwitchers.clear()
        pendingItems.clear()
        progressNotifier.stop()
        mediaSession?.b()
        mediaSessionCallback?.c = null
        playerNotificationManager?.c(null)
        mediaSessionHelper?.e(null)
        playlist.clear()
        concatenatingMediaSource.D()
        progressNotifier.stop()
        exoPlayer?.q(this)
        exoPlayer?.K0()
        playerNotificationManager = null
        mediaSessionHelper = null
        exoPlayer = null
        playerController = null
        currentPlayer = null
    }

    fun updateAudioAttributes(useAudioFocus: Boolean) {
        // Attributes are rebuilt from contentType on every call. The player's stored copy and
        // listener event 20 are updated only when the new attributes differ from it.B0.
        val audioAttributes = z3.d_2(contentType, 0, 1, 1, 0)
        exoPlayer?.let {
            it.X0()
            // Nothing happens when exoPlayer is null or its H0 flag is set.
            if (!it.H0) {
                val listenerSet = it.N
                if (!Util.areEqual(it.B0, audioAttributes)) {
                    it.B0 = audioAttributes
                    it.M0(audioAttributes, 1, 3)
                    listenerSet.c(20, E4.r_2(audioAttributes, 15))
                }
                // When useAudioFocus is false, audioFocusManager receives null while it.J still
                // receives the attributes.
                val handledAudioAttributes = if (useAudioFocus) audioAttributes else null
                val audioFocusManager = it.c0
                audioFocusManager.b(handledAudioAttributes)
                it.J.b(audioAttributes)
                val playWhenReady = it.f()
                // The command from audioFocusManager decides U0's second argument: 2 when
                // playWhenReady is true and the command is not 1, otherwise 1. For example,
                // playWhenReady true with command 0 gives 2.
                val playerCommand = audioFocusManager.d(it.N(), playWhenReady)
                it.U0(playerCommand, if (playWhenReady && playerCommand != 1) 2 else 1, playWhenReady)
                listenerSet.b()
            }
        }
    }

    fun applyRepeatMode() {
        exoPlayer?.R(1)
    }

    /**
     * The local player takes the value directly. For any other player the value goes to
     * castSession's remote client, but only after o5.e_2.d.d(...) returns 0. A nonzero result, a
     * throw, no castSession, or a client whose j() is false drops the call without error.
     */
    fun setVolume(volume: Float) {
        if (currentPlayer == exoPlayer) {
            exoPlayer?.R0(volume)
        } else {
            try {
                if (o5.e_2.d.d(context, o5.f_2.a) != 0) {
                    return
                }
            } catch (t: Throwable) {
                g7.e_2.z()
                return
            }

            val castSession = g5.b_2.d(context).b().c()
            if (castSession != null) {
                val volumeValue = volume.toDouble()
                com.google.android.gms.common.internal.H.d("Must be called from the main thread.")
                val remoteClient = castSession.i
                if (remoteClient != null && remoteClient.j()) {
                    // A NaN or infinite volume throws instead of being sent.
                    if (volumeValue.isInfinite() || volumeValue.isNaN()) {
                        throw IllegalArgumentException("Volume cannot be $volumeValue")
                    }
                    val apiCall = a6.d_2.g()
                    apiCall.d = f5.D_2(remoteClient, volumeValue)
                    apiCall.c = 8411
                    remoteClient.b(1, apiCall.f())
                }
            }
        }
    }

    fun getVolume(): Float {
        // 1.0f is returned when nothing can be read: no local player, a failed o5 check, or no
        // castSession. A castSession without an active client reports 0.0.
        var volume = 1.0f
        if (currentPlayer == exoPlayer) {
            val player = exoPlayer
            if (player != null) {
                player.X0()
                volume = player.C0
            }
        } else {
            try {
                if (o5.e_2.d.d(context, o5.f_2.a) != 0) {
                    return volume
                }
            } catch (t: Throwable) {
                g7.e_2.z()
                return volume
            }

            val castSession = g5.b_2.d(context).b().c()
            if (castSession != null) {
                com.google.android.gms.common.internal.H.d("Must be called from the main thread.")
                val remoteClient = castSession.i
                val castVolume = if (remoteClient != null && remoteClient.j()) {
                    remoteClient.g()
                    remoteClient.X
                } else {
                    0.0
                }
                volume = castVolume.toFloat()
            }
        }
        return volume
    }

    fun getCurrentWindowIndex(): Int {
        // Gives -1 without a current player.
        return currentPlayer?.x() ?: -1
    }

    /**
     * Example: with shuffleOrder [2, 0, 1], inverseShuffleOrder is [1, 2, 0], so window 2 maps to
     * position 0. Any index outside the array, including -1, gives -1.
     */
    fun getShuffledIndex(index: Int): Int {
        return if (index < 0 || index >= inverseShuffleOrder.size) -1 else inverseShuffleOrder[index]
    }

    /**
     * True only while f() holds, isInterrupted is false, and N() is 3 or 2.
     */
    fun isPlaying(): Boolean {
        val player = currentPlayer
        if (player != null && player.f() && !isInterrupted) {
            if (currentPlayer?.N() == 3) return true
            if (currentPlayer?.N() == 2) return true
        }
        return false
    }

    /**
     * Any running fade is cancelled first, so two animators never drive setVolume at once. The
     * animated path starts from getVolume(), for example 0.2 to 1.0 over 500 ms, and reports
     * through AnimationCallbackListener. The immediate path calls onComplete synchronously and
     * never calls onCancel.
     */
    fun setVolumeAnimated(
        volume: Float,
        animate: Boolean = true,
        duration: Long = 500L,
        onCancel: (() -> Unit)? = null,
        onComplete: (() -> Unit)? = null
    ) {
        volumeAnimator?.cancel()
        if (animate) {
            val animator = ValueAnimator.ofFloat(getVolume(), volume)
            volumeAnimator = animator
            animator.duration = duration
            animator.addUpdateListener { setVolume(it.animatedValue as Float) }
            animator.addListener(AnimationCallbackListener(this, onComplete, onCancel))
            animator.start()
        } else {
            setVolume(volume)
            onComplete?.invoke()
            volumeAnimator = null
        }
    }

    /**
     * Removes every equal entry and detaches the view's player even if the switcher was never
     * registered. The same cast rule as in addPlayerViewSwitcher applies.
     */
    fun removePlayerViewSwitcher(playerViewSwitcher: PlayerViewSwitcher) {
        playerViewSwitchers.removeAll { it == playerViewSwitcher }
        (playerViewSwitcher as StyledPlayerViewSwitcher).playerView?.setPlayer(null)
    }

    /**
     * Requests a Bitmap only when the item has artwork and something can show it: a registered
     * switcher or the switcher passed in. ArtworkTarget receives the index, the controller, that
     * switcher and the item.
     */
    fun loadArtworkForItem(item: MediaItemData, index: Int, switcher: PlayerViewSwitcher?) {
        val artwork = item.artwork
        if (artwork != null && (playerViewSwitchers.isNotEmpty() || switcher != null)) {
            val requestManager = com.bumptech.glide.b_2.b(context).f(context)
            @Suppress("UNCHECKED_CAST")
            val request = com.bumptech.glide.k_2(requestManager.b, requestManager, Bitmap::class.java, requestManager.c)
                .a(com.bumptech.glide.m_2.M)
                .H(artwork)
                .b() as com.bumptech.glide.k_2<Bitmap>
            request.F(ArtworkTarget(index, this, switcher, item), request)
        }
    }

    /**
     * Builds the player and attaches this controller and an analytics listener. It applies seek
     * parameters and audio attributes, then installs the player as currentPlayer, carrying over
     * window index, position and playWhenReady from any previous player.
     */
    fun initializePlayer() {
        var repeatModeValue = 2
        concatenatingMediaSource = d4.p_2()
        val playerLoadControl = PlayerLoadControl()
        loadControl = playerLoadControl
        // Rescales the buffer limits to two segments while keeping the per-segment size. For
        // example, minBufferUs 30000 with segmentCount 3 gives 10000 per segment, so minBufferUs
        // becomes 20000.
        val segmentCount = playerLoadControl.segmentCount
        val minBufferPerSegment = playerLoadControl.minBufferUs / segmentCount
        val maxBufferPerSegment = playerLoadControl.maxBufferUs / segmentCount
        playerLoadControl.segmentCount = 2
        playerLoadControl.minBufferUs = minBufferPerSegment * 2
        playerLoadControl.maxBufferUs = 2 * maxBufferPerSegment
        val trackSelector = z4.o_2(context)
        val renderersFactory = com.google.android.exoplayer2.DefaultRenderersFactory(context)
        val builder = com.google.android.exoplayer2.r_2(
            context,
            com.google.android.exoplayer2.o_2(renderersFactory, 2),
            com.google.android.exoplayer2.p_2(context, 2)
        )
        // Each builder change is preceded by checkState(!builder.u), which throws
        // IllegalStateException once u is set. u is set last, just before G_2 consumes the
        // builder.
        Assertions.checkState(!builder.u)
        builder.e = com.google.android.exoplayer2.o_2(trackSelector, 1)
        val builderLoadControl = loadControl!!
        Assertions.checkState(!builder.u)
        builder.f = com.google.android.exoplayer2.o_2(builderLoadControl, 0)
        Assertions.checkState(!builder.u)
        builder.k = true
        Assertions.checkState(!builder.u)
        builder.u = true
        val player = com.google.android.exoplayer2.G_2(builder)
        exoPlayer = player
        playerController = PlayerController(this, player)
        player.N.a(this)
        exoPlayer?.let {
            val analyticsListener = PlayerAnalyticsListener()
            it.T.g.a(analyticsListener)
        }
        exoPlayer?.let {
            // Falls back to SeekParameters.DEFAULT when PlayerDefaults supplies none. Message 5 is
            // sent only when the value actually differs from it.m0.
            var seekParameters: SeekParameters? = PlayerDefaults.seekParameters
            it.X0()
            if (seekParameters == null) {
                seekParameters = SeekParameters.DEFAULT
            }
            if (it.m0 != seekParameters) {
                it.m0 = seekParameters
                it.M_2.J.a(5, seekParameters).b()
            }
        }
        updateAudioAttributes(handleAudioFocus)
        val newPlayer: F0_2 = exoPlayer!!
        if (currentPlayer !== newPlayer) {
            val repeatPlayer = exoPlayer
            val playerRepeatMode: Int? = if (repeatPlayer != null) {
                repeatPlayer.X0()
                repeatPlayer.g0
            } else {
                null
            }
            // g0 of 2 selects RepeatMode.ALL, 1 selects ONE, and anything else OFF.
            // repeatModeValue stays 2 for ordinal 0, becomes 1 for ordinal 1, and 0 for any other
            // ordinal. R applies it after the switch.
            val ordinal = (if (playerRepeatMode == 2) RepeatMode.ALL
            else if (playerRepeatMode == 1) RepeatMode.ONE
            else RepeatMode.OFF).ordinal
            if (ordinal != 0) {
                repeatModeValue = if (ordinal != 1) 0 else 1
            }
            var windowIndex = getCurrentWindowIndex()
            // On the first switch, a saved currentWindowIndex above 0 replaces a reported index of
            // 0 or less. For example, saved 3 and reported -1 resumes at 3.
            val isInitialSwitch = currentPlayer == null && newPlayer == exoPlayer
            if (isInitialSwitch && windowIndex <= 0) {
                val savedWindowIndex = currentWindowIndex
                if (savedWindowIndex > 0) {
                    windowIndex = savedWindowIndex
                }
            }
            val previousPlayer = currentPlayer
            var positionMs = C.TIME_UNSET
            var playWhenReady = false
            // Position and playWhenReady come from the previous player only when its N() is not 4.
            // On the first switch playWhenReady stays false; otherwise it copies f().
            if (previousPlayer != null && previousPlayer.N() != 4) {
                positionMs = previousPlayer.currentPosition
                playWhenReady = if (!isInitialSwitch) previousPlayer.f() else false
            }
            // Runs before currentPlayer is replaced, because stopCurrentPlayer compares
            // currentPlayer with exoPlayer to decide what to stop.
            stopCurrentPlayer()
            currentPlayer = newPlayer
            newPlayer.R(repeatModeValue)
            if (currentPlayer === exoPlayer) {
                // With an empty playlist, as during construction, nothing is attached or sought.
                if (playlist.size > 0) {
                    exoPlayer?.N0(concatenatingMediaSource)
                    exoPlayer?.p()
                    if (windowIndex != -1) {
                        seekToWindow(windowIndex, positionMs, playWhenReady)
                    }
                    if (playWhenReady) {
                        // Invalidate the notification
                        val notificationManager = playerNotificationManager
                        if (notificationManager != null && notificationManager.s) {
                            val handler = notificationManager.g
                            if (!handler.hasMessages(0)) {
                                handler.sendEmptyMessage(0)
                            }
                        }
                    }
                }
            } else {
                if (windowIndex != -1) {
                    seekToPendingWindow(windowIndex, positionMs)
                }
                progressNotifier.stop()
                ServiceController.update(true)
                g7.e_2.y()
            }
            // Every registered switcher is moved to the new player.
            for (switcher in playerViewSwitchers) {
                val detached = currentPlayer == null
                (switcher as StyledPlayerViewSwitcher).switchPlayer(detached, newPlayer)
            }
        }
        // playbackSpeed goes to whichever player ended up current. A value of 0 or less leaves the
        // player's parameters untouched.
        val speed = playbackSpeed
        if (speed > 0.0f) {
            currentPlayer?.b(PlaybackParameters(speed))
        }
    }

    /**
     * Only the local player is stopped here, but ServiceController.update(true) runs on every
     * call.
     */
    fun stopCurrentPlayer() {
        if (currentPlayer === exoPlayer) {
            playerController?.stop()
            progressNotifier.stop()
        }
        ServiceController.update(true)
    }

    fun seekToPendingWindow(windowIndex: Int, positionMs: Long) {
        playlist.isEmpty()
    }

    /**
     * Picks shuffleOrder from three cases. No player gives an empty order, and shuffle off gives
     * identity [0, 1, ..., n-1]. With shuffle on, it follows the timeline from a(true) through
     * e(..., 0, true); when the timeline's p() holds it keeps the existing order instead, or
     * identity if none exists. inverseShuffleOrder is rebuilt from the result.
     */
    fun updateShuffleOrderArrays() {
        val player = currentPlayer
        val order: IntArray
        if (player == null) {
            order = IntArray(0)
        } else {
            val shuffleEnabled = exoPlayer?.let {
                it.X0()
                it.h0
            } ?: false
            if (shuffleEnabled) {
                if (player.a0().p()) {
                    var existingOrder = shuffleOrder
                    if (existingOrder.size == 0) {
                        existingOrder = IntArray(playlist.size) { it }
                    }
                    order = existingOrder
                } else {
                    val size = playlist.size
                    val timelineOrder = IntArray(size)
                    val timeline = player.a0()
                    var windowIndex = timeline.a(true)
                    var position = 0
                    // Stops at -1 or after playlist.size entries. For example, a timeline visiting
                    // 2, 0, 1 on a 3-item playlist yields [2, 0, 1]. If it yields fewer windows,
                    // the remaining entries stay 0.
                    while (windowIndex != -1 && position < size) {
                        timelineOrder[position] = windowIndex
                        windowIndex = timeline.e(windowIndex, 0, true)
                        position++
                    }
                    order = timelineOrder
                }
            } else {
                order = IntArray(playlist.size) { it }
            }
        }
        shuffleOrder = order
        val inverseOrder = IntArray(order.size)
        // Every value in order must be below its length; a larger value throws
        // ArrayIndexOutOfBoundsException here.
        for (position in order.indices) {
            inverseOrder[order[position]] = position
        }
        inverseShuffleOrder = inverseOrder
    }

    /**
     * Clears the ducked flag first, then fades back to full volume only when below 1.0, using the
     * default 500 ms animation.
     */
    fun restoreVolume() {
        playerController?.isDucked = false
        if (getVolume() < 1.0f) {
            setVolumeAnimated(1.0f)
        }
    }

    /**
     * Leaves the ticker running while any listener still needs progress updates.
     */
    fun stopProgressIfIdle() {
        if (listeners.any { it.needsProgressUpdates() }) {
            return
        }
        progressNotifier.stop()
    }

    /**
     * Ticks only when isPlaying() and at least one listener needs progress. When
     * keepBackgroundPlayback is false and a notification manager exists, it also needs a running
     * AudioPlayerService whose process is in the foreground. Below API M only the null checks
     * apply.
     */
    fun startProgressUpdates() {
        var shouldUpdate = isPlaying()
        if (shouldUpdate && !keepBackgroundPlayback && playerNotificationManager != null) {
            // Only tick while the app is in the foreground
            val service = AudioPlayerService.instance
            val processInfo = service?.getOwnProcessInfo()
            if (service == null || processInfo == null ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                processInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            ) {
                shouldUpdate = false
            }
        }
        if (shouldUpdate && listeners.any { it.needsProgressUpdates() }) {
            val ticker = progressNotifier
            // Fast path without locking. The check is repeated inside synchronized so two callers
            // cannot both create a Timer.
            if (ticker.timer != null) {
                return
            }
            synchronized(ticker) {
                if (ticker.timer == null) {
                    val timer = Timer()
                    ticker.timer = timer
                    // The first tick fires immediately, then every 300 ms at a fixed rate.
                    timer.scheduleAtFixedRate(ProgressTask(ticker, 1), 0L, 300L)
                }
            }
            g7.e_2.y()
            return
        }
        progressNotifier.stop()
        g7.e_2.y()
    }

    /**
     * Returns null for an unknown resource. A BitmapDrawable's bitmap is returned as is when it
     * already has the intrinsic size, otherwise a scaled copy. Any other drawable is drawn into a
     * new ARGB_8888 bitmap of intrinsic size.
     */
    fun drawableToBitmap(drawableRes: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        return if (drawable != null) {
            val width = drawable.intrinsicWidth
            val height = drawable.intrinsicHeight
            if (drawable is BitmapDrawable) {
                if (drawable.bitmap == null) {
                    throw IllegalArgumentException("bitmap is null")
                }
                if (width == drawable.bitmap.width && height == drawable.bitmap.height) drawable.bitmap
                else Bitmap.createScaledBitmap(drawable.bitmap, width, height, true)
            } else {
                val bounds = drawable.bounds
                val left = bounds.left
                val top = bounds.top
                val right = bounds.right
                val bottom = bounds.bottom
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                // The drawable's bounds are changed to the bitmap size only while drawing, then
                // restored, so code holding the drawable sees its old bounds.
                drawable.setBounds(0, 0, width, height)
                drawable.draw(Canvas(bitmap))
                drawable.setBounds(left, top, right, bottom)
                bitmap
            }
        } else null
    }

    /**
     * An unchanged index is ignored unless force is true. Listeners receive the shuffled position;
     * for example, window 2 with inverseShuffleOrder [1, 2, 0] reports 0.
     */
    fun setCurrentWindowIndex(windowIndex: Int, notifyListeners: Boolean, force: Boolean) {
        val previousWindowIndex = currentWindowIndex
        if (previousWindowIndex != windowIndex || force) {
            currentWindowIndex = windowIndex
            if (notifyListeners) {
                for (listener in listeners) {
                    getShuffledIndex(previousWindowIndex)
                    listener.onCurrentIndexChanged(getShuffledIndex(windowIndex))
                }
            }
        }
    }

    // Player listener callbacks
    override fun E(audioAttributes: z3.d_2) {}
    override fun F() {}
    override fun G(mediaItem: h0_2, i: Int) {}
    override fun H(z: Boolean) {}
    override fun I(list: List<*>) {}
    override fun J(cueGroup: p4.c_2) {}
    /**
     * Maps the raw state to PlaybackState: 1 is IDLE, 2 is BUFFERING, 3 is PLAYING or PAUSED
     * depending on playWhenReady, 4 is ENDED, and anything else is UNKNOWN. Every state except
     * BUFFERING and PLAYING stops the ticker and re-posts progressRunnable 500 ms later. PLAYING
     * starts ticking and cancels any pending progressRunnable. BUFFERING touches neither.
     */
    override fun K(playbackState: Int, playWhenReady: Boolean) {
        val progressRunnable = progressRunnable
        val handler = mainHandler
        val progressNotifier = progressNotifier
        var scheduleIdleCheck = true
        val state = when (playbackState) {
            1 -> {
                progressNotifier.stop()
                PlaybackState.IDLE
            }
            2 -> {
                scheduleIdleCheck = false
                PlaybackState.BUFFERING
            }
            3 -> {
                if (playWhenReady) {
                    startProgressUpdates()
                    handler.removeCallbacks(progressRunnable)
                    scheduleIdleCheck = false
                    PlaybackState.PLAYING
                } else {
                    progressNotifier.stop()
                    PlaybackState.PAUSED
                }
            }
            4 -> {
                progressNotifier.stop()
                PlaybackState.ENDED
            }
            else -> {
                progressNotifier.stop()
                PlaybackState.UNKNOWN
            }
        }
        if (scheduleIdleCheck) {
            handler.removeCallbacks(progressRunnable)
            handler.postDelayed(progressRunnable, 500L)
        }
        for (listener in listeners) {
            listener.onPlaybackStateChanged(state)
        }
    }

    override fun M(i: Int) {}
    override fun O(i: Int, i1: Int) {}
    override fun P(playbackParameters: PlaybackParameters) {}
    override fun Q(error: PlaybackException) {}
    override fun S(z: Boolean) {}
    override fun b(i: Int) {}
    override fun h(videoSize: E4.B_2) {}
    override fun i(error: PlaybackException) {
        val player = currentPlayer ?: return
        val localPlayer = exoPlayer
        // Recovery runs only while exoPlayer is the current player with playWhenReady set, and
        // only for an ExoPlaybackException of type TYPE_SOURCE. Other errors are ignored here.
        if (player === localPlayer && localPlayer != null && localPlayer.f() &&
            error is ExoPlaybackException && error.type == ExoPlaybackException.TYPE_SOURCE
        ) {
            // When P() is -1, or the current position is already the last slot, control falls
            // through to reloading the source and restarting the current window. Otherwise
            // playback moves on to window P().
            if (currentPlayer!!.P() != -1) {
                val currentPosition = getShuffledIndex(currentPlayer!!.x())
                // Example: with 5 items, positions 0 to 3 move on, while position 4 is last and
                // falls through.
                if (currentPosition < playlist.size - 1) {
                    val nextPlayer = currentPlayer
                    if (nextPlayer != null) {
                        val nextWindowIndex = nextPlayer.P()
                        val shuffleEnabled = exoPlayer?.let {
                            it.X0()
                            it.h0
                        } ?: false
                        val order: IntArray
                        if (shuffleEnabled) {
                            val currentOrder = shuffleOrder
                            // An identity order means no real shuffle has been built yet, so a
                            // fresh one is generated. Otherwise the existing shuffleOrder is kept.
                            var isIdentity = true
                            for (position in currentOrder.indices) {
                                if (position != currentOrder[position]) {
                                    isIdentity = false
                                    break
                                }
                            }
                            if (isIdentity) {
                                // Inside-out Fisher-Yates shuffle of the playlist indices
                                val size = playlist.size
                                val shuffledIndices = IntArray(size)
                                for (position in 0 until size) {
                                    // Example for size 3 with swap picks 0, 0, 1: the array
                                    // becomes [0, 0, 0], then [1, 0, 0], then [1, 2, 0].
                                    val swapIndex = kotlin.random.Random.nextInt(position + 1)
                                    shuffledIndices[position] = shuffledIndices[swapIndex]
                                    shuffledIndices[swapIndex] = position
                                }
                                order = shuffledIndices
                            } else {
                                order = shuffleOrder
                            }
                        } else {
                            order = shuffleOrder
                        }
                        // Arrays.copyOf gives d4.f0_2 its own array, separate from the one held in
                        // shuffleOrder.
                        val shuffledIndices = Arrays.copyOf(order, order.size)
                        val newShuffleOrder = d4.f0_2(shuffledIndices, Random(shuffleSeed))
                        stopCurrentPlayer()
                        // In shuffle mode the source is re-set through O0 and the seek is
                        // deferred. ShuffleRestoreTask runs 300 ms later on this thread's looper
                        // (the main looper if there is none) with the new order and the target
                        // window.
                        if (shuffleEnabled) {
                            exoPlayer?.B(false)
                            exoPlayer?.i(false)
                            exoPlayer?.let {
                                val source = concatenatingMediaSource
                                it.X0()
                                it.O0(Collections.singletonList(source), false)
                            }
                            exoPlayer?.p()
                            val looper = Looper.myLooper() ?: Looper.getMainLooper()
                            Handler(looper).postDelayed(
                                ShuffleRestoreTask(this, shuffleEnabled, newShuffleOrder, nextWindowIndex),
                                300L
                            )
                            return
                        }
                        // Without shuffle the source is attached again and playback resumes at
                        // once at the next window with playWhenReady true.
                        exoPlayer?.N0(concatenatingMediaSource)
                        exoPlayer?.p()
                        seekToWindow(nextWindowIndex, C.TIME_UNSET, true)
                    }
                    return
                }
            }
            // Fallback path: reload the source and call u0 with the same window, C.TIME_UNSET and
            // false.
            val windowIndex = getCurrentWindowIndex()
            currentPlayer?.B(false)
            exoPlayer?.N0(concatenatingMediaSource)
            exoPlayer?.p()
            exoPlayer?.u0(windowIndex, C.TIME_UNSET, false)
        }
    }

    override fun j(i: Int) {}
    override fun k(parameters: z4.v_2) {}
    override fun l(z: Boolean) {}
    override fun m(tracks: Tracks) {}
    override fun n(z: Boolean) {}
    override fun p(b0: Player.Commands) {}
    override fun q(i: Int, z: Boolean) {}
    override fun r(timeline: S0_2, reason: Int) {
        // Reason 0, or any reason once x() has set timelineRefreshPending, schedules
        // timelineRunnable. Other reasons are ignored while the flag is false.
        if (reason == 0 || timelineRefreshPending) {
            timelineHandler.removeCallbacks(timelineRunnable)
            timelineHandler.postDelayed(timelineRunnable, 300L)
        }
    }
    override fun s(speed: Float) {}
    override fun u(i: Int) {}
    override fun v(reason: Int, oldPosition: E0_2, newPosition: E0_2) {
        // Only reasons 0 and 1 update currentWindowIndex and notify listeners;
        // setCurrentWindowIndex filters out an unchanged index.
        if (reason == 0 || reason == 1) {
            getCurrentWindowIndex()
            if (currentPlayer != null) {
                setCurrentWindowIndex(getCurrentWindowIndex(), true, false)
            }
        }
    }
    override fun w(mediaMetadata: MediaMetadata) {}
    override fun x(enabled: Boolean) {
        // Sets timelineRefreshPending and debounces timelineRunnable by 300 ms, so later r() calls
        // of any reason also reschedule it.
        timelineRefreshPending = true
        timelineHandler.removeCallbacks(timelineRunnable)
        timelineHandler.postDelayed(timelineRunnable, 300L)
    }
    override fun y(metadata: S3.c_2) {}
    override fun z(player: F0_2, events: Player.Events) {}

    // Progress callback
    override fun onProgressUpdated(current: Long, total: Long) {
        // progressNotifier holds this controller as its callback. Each update is passed to every
        // current listener, whether or not it asked for progress.
        for (listener in listeners) {
            listener.onProgress(current, total)
        }
    }
}
