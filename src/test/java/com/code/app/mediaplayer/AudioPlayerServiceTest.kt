/*
 * Drives playback through the shared MediaPlayerHolder singleton, then checks AudioPlayerService.
 * Once the service is created and given a start command, it must be in the foreground with a
 * playback notification titled after the current item, and it must hold a wake lock. The
 * singleton's player and the service's companion fields outlive a single test, so tearDown
 * releases the one and resets the others.
 */
package com.code.app.mediaplayer

import android.app.Notification
import android.net.Uri
import java.io.File
import model.MediaItemData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class AudioPlayerServiceTest {
    @After
    fun tearDown() {
        MediaPlayerHolder.instance.player?.release()
        // Puts the companion fields back to the values the next test expects, since the service
        // writes them while it runs.
        AudioPlayerService.notificationId = 1543
        AudioPlayerService.notification = null
    }

    @Test
    fun startingServiceWithPlayingControllerPostsNotificationAndTakesWakeLock() {
        val app = RuntimeEnvironment.getApplication()
        val item = MediaItemData(7, "Night Drive", "Artist", Uri.fromFile(File(app.filesDir, "night.mp3")), 200_000)
        // play starts playback and also asks the system to start the service. Robolectric only
        // records that request, so the next line reads it and the service is then built by hand.
        MediaPlayerHolder.instance.play(app, listOf(item))
        assertEquals(AudioPlayerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)

        val service = Robolectric.buildService(AudioPlayerService::class.java).create().startCommand(0, 1).get()

        val shadow = shadowOf(service)
        assertEquals(PlayerListenerFactory.PLAYBACK_NOTIFICATION_ID, shadow.lastForegroundNotificationId)
        assertEquals("Night Drive", shadow.lastForegroundNotification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
    }
}
