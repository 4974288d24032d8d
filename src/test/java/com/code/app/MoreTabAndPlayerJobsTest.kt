/*
 * Drives the real MainActivity under Robolectric through the More tab's menu, the billing sheet
 * and the audio player. A loopback HttpServer serves one fixed byte array as an MP3. start() binds
 * the server to a free port before each test. stop() releases the MediaPlayerHolder singleton's
 * player, tears down any AudioPlayerService, and writes back the service's companion fields and
 * the cached AppConfig, because that static state outlives a test in the same JVM. The main looper
 * is paused, so each click that posts work needs an idle before its effect can be checked.
 */
package com.code.app

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.code.app.view.main.MainActivity
import android.webkit.WebView
import com.code.app.view.more.PrivacyFragment
import com.code.app.view.more.MoreTabFragment
import com.code.app.view.more.MoreMenuItem
import android.Manifest
import com.code.app.downloader.model.DownloadStatus
import com.code.app.mediaplayer.MediaPlayerHolder
import com.code.app.mediaplayer.AudioPlayerService
import android.app.Notification
import android.app.NotificationManager
import com.code.app.mediaplayer.PlayerListenerFactory.Companion.PLAYBACK_NOTIFICATION_ID
import app.download.list.BaseListAdapter
import com.code.app.view.download.DownloadItem
import com.code.data.utils.AppConfigManager
import com.code.domain.app.model.AppConfig
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MoreTabAndPlayerJobsTest {
    private lateinit var server: HttpServer
    /**
     * The body served for every /song.mp3 request, built the same way in each run so every request
     * gets identical bytes.
     */
    private val song = ByteArray(32_000) { (it % 199).toByte() }
    /**
     * Read when JUnit constructs the test object, which it does once per test method, so it holds
     * the config from before this test changed it; stop() puts it back.
     */
    private val savedConfig = AppConfigManager.cachedConfig

    @Before
    fun start() {
        // Port 0 lets the OS pick a free port, and the tests build their URLs from
        // server.address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // respond in TestSupport answers a HEAD with the type and length and any other method with
        // the bytes.
        server.createContext("/song.mp3") { it.respond("audio/mpeg", song) }
        server.start()
    }

    @After
    fun stop() {
        server.stop(0)
        // The holder is a singleton, so a player left playing would carry into the next test.
        MediaPlayerHolder.instance.player?.release()
        AudioPlayerService.instance?.teardown()
        // These companion fields are static and set during playback, so they are written back here
        // and the next test starts from these values.
        AudioPlayerService.notificationId = 1543
        AudioPlayerService.notification = null
        AppConfigManager.cachedConfig = savedConfig
    }

    private fun openMoreTab(): MoreTabFragment {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and clickable.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tab click shows the More fragment under TAG_MORE, and the cast fails if something
        // else holds that tag.
        activity.findViewById<View>(R.id.tab_more).performClick()
        return activity.supportFragmentManager.findFragmentByTag(MainActivity.TAG_MORE) as MoreTabFragment
    }

    @Test
    fun moreTabBuildsItsMenuAndThePrivacyRowOpensThePrivacyPage() {
        // Set before the tab opens, so the menu that is built after loading sees the site.
        AppConfigManager.cachedConfig = AppConfig().apply { site = "https://site.example/" }
        val more = openMoreTab()
        assertTrue(more.isVisible)
        // Billing never becomes ready, so the menu comes from the check posted two seconds after loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        val rows = more.binding.recyclerView as RecyclerView
        // Only the attached rows are read, so texts holds the rows on screen in their display
        // order; the first is About with the version appended.
        val texts = (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() }
        assertEquals(more.getString(R.string.more_about) + " 25.2.7", texts.first())
        assertTrue(texts.containsAll(listOf(more.getString(R.string.more_settings), more.getString(R.string.more_privacy))))

        // The config's site gets a Website row that opens it
        val website = more.menuManager.items.indexOfFirst { (it as MoreMenuItem).labelRes == R.string.more_website }
        // The Website row can lie below the visible area, so the list is scrolled and idled before
        // its view holder is looked up.
        rows.scrollToPosition(website)
        shadowOf(Looper.getMainLooper()).idle()
        val row = rows.findViewHolderForAdapterPosition(website)!!.itemView as TextView
        assertEquals(more.getString(R.string.more_website), row.text.toString())
        row.performClick()
        // The row's click must start an activity whose data is exactly the configured site.
        assertEquals("https://site.example/", shadowOf(more.requireActivity()).nextStartedActivity.dataString)
        // Scrolling back to the top restores the children that texts was read from, so an index in
        // texts maps onto getChildAt again.
        rows.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()

        rows.getChildAt(texts.indexOf(more.getString(R.string.more_privacy))).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The Privacy row replaces the tab with PrivacyFragment in the same fragment manager,
        // where it is found by its tag.
        val privacy = more.parentFragmentManager.findFragmentByTag("PrivacyFragment") as PrivacyFragment
        assertTrue(privacy.isVisible)
        assertEquals("https://www.apps.example/privacy.html", shadowOf(privacy.binding.d as WebView).lastLoadedUrl)
    }

    @Test
    fun purchaseAttemptAnswersUnpaidWithTheBillingError() {
        val more = openMoreTab()
        // Billing is not supported here, so the sheet is expected to answer with an AlertDialog
        // that carries the billing error as its message.
        more.showPurchaseSheet()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Billing is not supported", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun openingACompletedAudioDownloadPlaysItInThePlayerControlAndInTheBackgroundUntilClosed() {
        val app = RuntimeEnvironment.getApplication()
        // Storage access lets the download be written to the default download folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Confirming the listed file in the link dialog starts its download.
        activity.openListed("http://127.0.0.1:${server.address.port}/song.mp3").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val list = activity.listFragment()
        val rows = list.getBinding().listView
        // This is recomputed on every call because rows appear and change status while the
        // download runs; -1 means there is no completed song.mp3 row yet.
        fun songRow() = (rows.adapter as BaseListAdapter).items.indexOfFirst {
            (it as DownloadItem).update.status == DownloadStatus.COMPLETED && it.update.downloadFile.endsWith("song.mp3")
        }
        waitFor("the completed row") { songRow() >= 0 }
        rows.scrollToPosition(songRow())
        // A view holder exists only once the scrolled row has been bound and laid out, which takes
        // looper turns.
        waitFor("the row on screen") { rows.findViewHolderForAdapterPosition(songRow()) != null }
        // Clicking a completed audio row must show the player panel, start playback and show the
        // file name.
        rows.findViewHolderForAdapterPosition(songRow())!!.itemView.performClick()
        val panel = activity.findViewById<View>(R.id.player_panel)
        val player = MediaPlayerHolder.getInstance(activity)
        assertEquals(View.VISIBLE, panel.visibility)
        assertTrue(player.isPlaying())
        assertEquals("song.mp3", activity.findViewById<TextView>(R.id.mediaroute_button).text.toString())

        // The shadow clock moves 5 s ahead and the real sleep gives the player's threads time to
        // run. Idling then runs the posted position update, so the position reads 00:05.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        Thread.sleep(700)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("00:05", activity.findViewById<TextView>(R.id.exo_position).text.toString())

        // In the background the started playback service keeps playing with its media notification.
        controller.pause().stop()
        // generateSequence ends at the first null, when no started intents remain. The last intent
        // aimed at AudioPlayerService is taken because other services may have been started as
        // well.
        val started = generateSequence { shadowOf(app).nextStartedService }
            .last { it.component?.className == AudioPlayerService::class.java.name }
        // Robolectric records the start but does not run the service, so the service is built from
        // that intent and taken through onCreate and onStartCommand.
        val service = Robolectric.buildService(AudioPlayerService::class.java, started).create().startCommand(0, 1).get()
        // The notification posted under the playback id must carry the file name and must be the
        // one the service put in the foreground.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(PLAYBACK_NOTIFICATION_ID)
        assertEquals("song.mp3", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(posted, shadowOf(service).lastForegroundNotification)
        assertTrue(player.isPlaying())
        // Back in the foreground, the panel's controls are on screen again for the last click.
        controller.restart().resume()

        // In this player, next_track must stop playback and hide the panel.
        activity.findViewById<View>(R.id.next_track).performClick()
        assertFalse(player.isPlaying())
        assertEquals(View.GONE, panel.visibility)
    }
}
