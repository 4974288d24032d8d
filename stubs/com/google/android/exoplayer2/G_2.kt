// Stand-in for ExoPlayer 2's obfuscated player engine and types (Player, ExoPlayerImpl, Timeline, builder): keeps items, index, position and play state; renders nothing
package com.google.android.exoplayer2

import android.content.Context
import android.os.SystemClock

interface D0_2 {
    fun E(audioAttributes: z3.d_2); fun F(); fun G(mediaItem: h0_2, i: Int); fun H(z: Boolean); fun I(list: List<*>)
    fun J(cueGroup: p4.c_2); fun K(playbackState: Int, playWhenReady: Boolean); fun M(i: Int); fun O(i: Int, i1: Int)
    fun P(playbackParameters: PlaybackParameters); fun Q(error: PlaybackException); fun S(z: Boolean); fun b(i: Int); fun h(videoSize: E4.B_2)
    fun i(error: PlaybackException); fun j(i: Int); fun k(parameters: z4.v_2); fun l(z: Boolean); fun m(tracks: Tracks); fun n(z: Boolean)
    fun p(b0: Player.Commands); fun q(i: Int, z: Boolean); fun r(timeline: S0_2, reason: Int); fun s(speed: Float); fun u(i: Int)
    fun v(reason: Int, oldPosition: E0_2, newPosition: E0_2); fun w(mediaMetadata: MediaMetadata); fun x(enabled: Boolean)
    fun y(metadata: S3.c_2); fun z(player: F0_2, events: Player.Events)
}

interface F0_2 {
    val currentPosition: Long
    val duration: Long
    val isPlaying: Boolean
    fun N(): Int
    fun f(): Boolean
    fun x(): Int
    fun P(): Int
    fun T(): Int
    fun B(playWhenReady: Boolean)
    fun R(repeatMode: Int)
    fun a0(): S0_2
    fun b(parameters: PlaybackParameters)
    fun c(): Boolean
    fun U(command: Int): Boolean
    fun c0(): Boolean
}

class E0_2
class h0_2(val uri: android.net.Uri, val durationMs: Long)
class R0_2 { @JvmField var K = false; fun a() = false }
class p_2(val context: Context, val kind: Int)
class o_2(val value: Any?, val kind: Int)

class r_2(val context: Context, val renderers: o_2, val mediaSources: Any) {
    @JvmField var u = false
    @JvmField var e: o_2? = null
    @JvmField var f: o_2? = null
    @JvmField var k = false
}

/** Timeline of count windows in playlist order. */
class S0_2(val count: Int) {
    fun p() = count == 0
    fun o() = count
    fun a(shuffle: Boolean) = if (count == 0) -1 else 0
    /**
     * Shuffle is ignored, so the order is always the playlist order. Repeat mode 2 wraps, so with
     * count 3, index 2 gives 0; otherwise the last index gives -1.
     */
    fun e(index: Int, repeatMode: Int, shuffle: Boolean) =
        if (index + 1 < count) index + 1 else if (repeatMode == 2 && count > 0) 0 else -1
    fun k(index: Int, repeatMode: Int, shuffle: Boolean) =
        if (index > 0) index - 1 else if (repeatMode == 2 && count > 0) count - 1 else -1
    fun n(index: Int, window: R0_2) = window
}

/**
 * Plays nothing: the position comes from elapsed wall-clock time scaled by speed, and every state
 * change is reported straight to the N listeners through K.
 */
class G_2(val builder: r_2) : F0_2 {
    class Listeners<T> {
        val items = java.util.concurrent.CopyOnWriteArrayList<T>()
        val queued = ArrayList<E4.r_2>()
        fun a(listener: T) { items.addIfAbsent(listener) }
        fun c(eventFlag: Int, event: E4.r_2) { queued.add(event) }
        fun b() { val events = ArrayList(queued); queued.clear(); for (e in events) for (l in items) e.invoke(l as Any) }
    }
    class Analytics { val g = Listeners<Any>() }
    class Messages { fun a(what: Int, value: Any?) = this; fun b() {} }
    class Internal { val J = Messages() }
    /**
     * d always returns 1 and b ignores its argument.
     */
    class AudioFocus { fun b(attributes: z3.d_2?) {}; fun d(state: Int, playWhenReady: Boolean) = 1 }

    val N = Listeners<D0_2>()
    val T = Analytics()
    val M_2 = Internal()
    val c0 = AudioFocus()
    val J = AudioFocus()
    @JvmField var B0: z3.d_2? = null
    @JvmField var H0 = false
    @JvmField var C0 = 1.0f
    @JvmField var h0 = false
    @JvmField var g0 = 0
    @JvmField var m0: SeekParameters = SeekParameters.DEFAULT
    var source: d4.p_2? = null
    var state = 1
    var playWhenReady = false
    var index = 0
    var speed = 1.0f
    var basePosition = 0L
    var since = SystemClock.elapsedRealtime()

    override val duration get() = source?.items?.getOrNull(index)?.durationMs ?: -9223372036854775807L
    override val currentPosition: Long
        get() {
            // With base 1000, playing for 2000 ms at speed 1.5, the position is 4000; it is capped
            // at the duration when the duration is known.
            val played = if (isPlaying) ((SystemClock.elapsedRealtime() - since) * speed).toLong() else 0L
            val end = duration
            return if (end > 0) minOf(basePosition + played, end) else basePosition + played
        }
    override val isPlaying get() = state == 3 && playWhenReady

    fun X0() {}
    override fun N() = state
    override fun f() = playWhenReady
    override fun x() = index
    override fun T() = index
    override fun P() = a0().e(index, g0, h0)
    override fun a0() = S0_2(source?.H() ?: 0)
    override fun c() = false
    override fun U(command: Int) = true
    override fun c0() = h0
    override fun R(repeatMode: Int) { g0 = repeatMode }
    override fun b(parameters: PlaybackParameters) { keepPosition(); speed = parameters.speed }
    fun R0(volume: Float) { C0 = volume }
    fun i(shuffle: Boolean) { h0 = shuffle }
    fun M0(attributes: z3.d_2, trackType: Int, messageType: Int) {}
    fun q(listener: D0_2) { N.items.remove(listener) }

    fun keepPosition() { basePosition = currentPosition; since = SystemClock.elapsedRealtime() }

    fun report() { for (l in N.items) l.K(state, playWhenReady) }

    override fun B(playWhenReady: Boolean) {
        if (this.playWhenReady == playWhenReady) return
        keepPosition()
        this.playWhenReady = playWhenReady
        report()
    }

    fun U0(command: Int, reason: Int, playWhenReady: Boolean) = B(playWhenReady && command != -1)

    fun N0(source: d4.p_2) = O0(listOf(source), true)

    fun O0(sources: List<d4.p_2>, resetPosition: Boolean) {
        source = sources.firstOrNull()
        if (resetPosition) { index = 0; basePosition = 0L; since = SystemClock.elapsedRealtime() }
        for (l in N.items) l.r(a0(), 0)
    }

    fun p() {
        // Preparing finishes at once, with state 3 (ready), or 4 (ended) for an empty timeline,
        // and never passes through buffering.
        state = if (a0().p()) 4 else 3
        since = SystemClock.elapsedRealtime()
        report()
    }

    fun stop() {
        keepPosition()
        state = 1
        report()
    }

    fun u0(windowIndex: Int, positionMs: Long, repeatingCurrentItem: Boolean) {
        index = windowIndex
        basePosition = if (positionMs == -9223372036854775807L) 0L else positionMs
        since = SystemClock.elapsedRealtime()
        for (l in N.items) l.v(1, E0_2(), E0_2())
        if (state == 4) { state = 3; report() }
    }

    fun K0() {
        keepPosition()
        H0 = true
        state = 1
        N.items.clear()
    }
}
