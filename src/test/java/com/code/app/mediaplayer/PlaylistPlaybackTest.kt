/*
 * Plays a two-item playlist through the shared controller and checks the reported index, state and
 * progress as it skips, pauses and resumes. The listener records every callback into three lists,
 * and because needsProgressUpdates returns true the controller sends it progress ticks. Time moves
 * only through ShadowSystemClock, so reported positions follow the advanced clock exactly. tick
 * waits real time for the timer to post its ticks, then idles the main looper so they are
 * delivered.
 */
package com.code.app.mediaplayer

import android.net.Uri
import android.os.Looper
import com.google.android.exoplayer2.C
import java.io.File
import java.time.Duration
import model.MediaItemData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class PlaylistPlaybackTest {
    private val states = ArrayList<PlaybackState>()
    private val indices = ArrayList<Int>()
    private val progress = ArrayList<Pair<Long, Long>>()

    private val listener = object : PlayerListener {
        override fun onCurrentIndexChanged(index: Int) { indices.add(index) }
        override fun onPlaybackStateChanged(state: PlaybackState) { states.add(state) }
        override fun onProgress(current: Long, total: Long) { progress.add(current to total) }
        override fun needsProgressUpdates() = true
    }

    @After
    fun tearDown() {
        // The holder is a singleton, so its player is released here or the next test would start
        // with this one.
        MediaPlayerHolder.instance.player?.release()
    }

    /** Lets the 300 ms progress timer post its ticks, then runs them on the main looper. */
    private fun tick(): Pair<Long, Long> {
        // Cleared first so that last() can only return a tick from this call; if no tick arrived,
        // last() throws NoSuchElementException and the test fails.
        progress.clear()
        Thread.sleep(700)
        shadowOf(Looper.getMainLooper()).idle()
        return progress.last()
    }

    @Test
    fun playlistPlaysSkipsPausesAndResumes() {
        val app = RuntimeEnvironment.getApplication()
        val items = listOf(
            MediaItemData(1, "First", "Artist A", Uri.fromFile(File(app.filesDir, "first.mp3")), 240_000),
            MediaItemData(2, "Second", "Artist B", Uri.fromFile(File(app.filesDir, "second.mp3")), 180_000),
        )
        val controller = MediaPlayerHolder.getInstance(app)
        controller.addListener(listener)

        MediaPlayerHolder.instance.play(app, items)
        assertTrue(controller.isPlaying())
        assertEquals(0, controller.getCurrentPlaylistIndex())
        assertEquals(PlaybackState.PLAYING, states.last())
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        // Five seconds into the first item, whose length is 240 000 ms, is reported as 5 000 out
        // of 240 000.
        assertEquals(5_000L to 240_000L, tick())

        // C.TIME_UNSET starts the second item from its default position, so its progress restarts
        // from zero before the 2 s advance below.
        controller.seekToWindow(1, C.TIME_UNSET, true)
        assertEquals(1, indices.last())
        assertEquals(1, controller.getCurrentPlaylistIndex())
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        assertEquals(2_000L to 180_000L, tick())

        controller.pausePlayback()
        assertFalse(controller.isPlaying())
        assertEquals(PlaybackState.PAUSED, states.last())
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3))
        // While paused the position stays at 2 000 ms, even though the clock moves on by 3 s.
        assertEquals(2_000L, controller.currentPlayer!!.currentPosition)

        controller.resumePlayback()
        assertTrue(controller.isPlaying())
        assertEquals(PlaybackState.PLAYING, states.last())
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        // After resuming, only the 1 s advanced counts: 2 000 + 1 000 = 3 000 ms, with the 3
        // paused seconds left out.
        assertEquals(3_000L to 180_000L, tick())
    }
}
