/*
 * Checks that a concurrent-download limit written to the preferences reaches the download manager
 * and holds. A multi-threaded loopback server records the start and end time of each GET and sends
 * each body slowly, so two downloads under a limit of 1 must run one after the other. The test
 * waits until the manager's config shows the limit, queues two files through the link dialog,
 * waits for both to complete, then compares the first GET span of each file.
 */
package com.code.app

import android.Manifest
import android.preference.PreferenceManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.code.app.downloader.model.DownloadStatus
import com.code.app.view.main.MainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/** The More tab's settings applied to the download manager, against a loopback server. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * It is created with the test object; each test adds its handler and starts it.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val body = ByteArray(20_000) { it.toByte() }
    /** Each path's GETs as (start, end) times: a file's download first (later ones load its thumbnail). */
    private val gets = mutableMapOf<String, MutableList<LongArray>>()

    @After
    fun stop() = server.stop(0)

    @Test
    fun concurrentDownloadLimitChangedInTheSettingsIsAppliedByTheManager() {
        // Eight threads could serve both downloads at once, so only the manager's limit keeps the
        // spans from overlapping.
        server.executor = Executors.newFixedThreadPool(8)
        server.createContext("/") { ex ->
            val head = ex.requestMethod == "HEAD"
            ex.responseHeaders.add("Content-Type", "video/mp4")
            if (head) ex.responseHeaders.add("Content-Length", body.size.toString())
            // The end starts as Long.MAX_VALUE, so a span that never finishes overlaps everything
            // that starts after it.
            val span = longArrayOf(System.currentTimeMillis(), Long.MAX_VALUE)
            // HEAD probes are not recorded, because only GETs move file data.
            if (!head) synchronized(gets) { gets.getOrPut(ex.requestURI.path) { mutableListOf() }.add(span) }
            // If the client drops the connection during the body, the exception stays inside this
            // block and the end time below is still recorded.
            runCatching {
                ex.sendResponseHeaders(200, if (head) -1 else body.size.toLong())
                // A slow body: a download takes 4 s
                if (!head) ex.responseBody.use { Thread.sleep(4000); it.write(body) } else ex.close()
            }
            span[1] = System.currentTimeMillis()
        }
        server.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_more).performClick()
        // A settings row stores its value in the app's preferences
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_key_max_concurrent_downloads), "1").apply()
        val manager = (app as MainApplication).downloader.manager
        // The downloads are queued only after the limit has been applied; otherwise both could
        // start under the old limit.
        waitFor("the applied settings") { manager.downloadConfig.concurrentLimit == 1 }

        activity.findViewById<View>(R.id.tab_downloads).performClick()
        for (name in listOf("a.mp4", "b.mp4")) {
            activity.openListed("http://127.0.0.1:${server.address.port}/$name").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Both links go through the same activity, and any dialog left open is closed before
            // the next link is opened.
            activity.inputController.dismissDialogs()
        }
        val list = activity.listFragment()
        waitFor("both downloads") { list.getViewModel().getOriginalList().count { it.update.status == DownloadStatus.COMPLETED } == 2 }
        // One download at a time: the second starts only after the first has ended
        val (a, b) = synchronized(gets) { listOf("/a.mp4", "/b.mp4").map { gets.getValue(it).first() } }
        // One span must end before the other begins. For example, a = [1000, 5000] with b = [5010,
        // 9010] passes, while b starting at 3000 fails. The message prints both spans.
        assertTrue("${a.toList()} ${b.toList()}", a[1] <= b[0] || b[1] <= a[0])
    }
}
