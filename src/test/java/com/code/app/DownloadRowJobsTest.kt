package com.code.app

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.code.app.downloader.model.DownloadStatus
import com.code.app.utils.FileUtils
import com.code.app.view.download.DownloadItem
import com.code.app.view.download.DownloadListFragment
import com.code.app.view.main.MainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

/** Row actions of the download list and the auto-paste offer, from the start, against a loopback server. */
@RunWith(RobolectricTestRunner::class)
class DownloadRowJobsTest {
    private lateinit var server: HttpServer
    private val body = ByteArray(256_000) { (it % 251).toByte() }
    @Volatile private var failing = false
    @Volatile private var passBeforeFailing = 0
    @Volatile private var slow = false

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val head = exchange.requestMethod == "HEAD"
            if (failing && !head && passBeforeFailing-- <= 0) {
                exchange.sendResponseHeaders(500, -1)
                exchange.close()
                return@createContext
            }
            val from = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull() ?: 0
            exchange.responseHeaders.add("Content-Type", "video/mp4")
            exchange.responseHeaders.add("Accept-Ranges", "bytes")
            if (from > 0) exchange.responseHeaders.add("Content-Range", "bytes $from-${body.size - 1}/${body.size}")
            if (head) exchange.responseHeaders.add("Content-Length", body.size.toString())
            exchange.sendResponseHeaders(if (from > 0) 206 else 200, if (head) -1 else (body.size - from).toLong())
            if (head) return@createContext exchange.close()
            try {
                exchange.responseBody.use { out ->
                    var at = from
                    while (at < body.size) {
                        val n = minOf(4_000, body.size - at)
                        out.write(body, at, n)
                        out.flush()
                        at += n
                        if (slow) Thread.sleep(80)
                    }
                }
            } catch (e: java.io.IOException) {
                // the app dropped the connection (pause)
            }
        }
        server.start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() = server.stop(0)

    private fun link(name: String) = "http://127.0.0.1:${server.address.port}/$name"

    private fun listFragment(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<DownloadListFragment>().first()

    /** The list keeps what earlier tests downloaded, so rows are found by their link. */
    private fun row(activity: MainActivity, name: String) =
        listFragment(activity).getViewModel().getOriginalList().firstOrNull { link(name) in listOf(it.update.downloadUrl, it.update.downloadOriginalUrl) }

    private fun status(activity: MainActivity, name: String) = row(activity, name)?.update?.status

    /** Lists the link in the link dialog and taps Download. */
    private fun download(activity: MainActivity, url: String) {
        activity.openLink(url)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        waitFor("the file row") { dialog.findViewById<TextView>(R.id.download_name)?.text?.isNotEmpty() == true }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** Taps a button of the list's first row, as the user does. */
    private fun tapRow(activity: MainActivity, name: String, id: Int) {
        val fragment = listFragment(activity)
        val position = fragment.adapter!!.items.indexOfFirst { (it as? DownloadItem)?.update?.let { u -> link(name) in listOf(u.downloadUrl, u.downloadOriginalUrl) } == true }
        fragment.binding.listView.scrollToPosition(position)
        waitFor("the row") { fragment.binding.listView.findViewHolderForAdapterPosition(position) != null }
        fragment.binding.listView.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    }

    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun runningDownloadIsPausedAndResumedFromItsRow() {
        slow = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        download(activity, link("slow.mp4"))
        waitFor("the running download") { status(activity, "slow.mp4") == DownloadStatus.STARTED || status(activity, "slow.mp4") == DownloadStatus.DOWNLOADING }
        tapRow(activity, "slow.mp4", R.id.actionButton)
        waitFor("the paused download") { status(activity, "slow.mp4") == DownloadStatus.PAUSED }
        slow = false
        tapRow(activity, "slow.mp4", R.id.actionButton)
        waitFor("the resumed download to complete") { status(activity, "slow.mp4") == DownloadStatus.COMPLETED }
        assertTrue(File(FileUtils.getDefaultDownloadDir(), "slow.mp4").readBytes().contentEquals(body))
    }

    @Test
    fun failedDownloadIsRetriedFromItsRow() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.openLink(link("flaky.mp4"))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        waitFor("the file row") { dialog.findViewById<TextView>(R.id.download_name)?.text?.isNotEmpty() == true }
        // The manager probes the link's headers first (that passes), then the engine's download gets 500.
        passBeforeFailing = 1
        failing = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the failed download") { status(activity, "flaky.mp4") == DownloadStatus.ERROR }
        failing = false
        tapRow(activity, "flaky.mp4", R.id.actionButton)
        waitFor("the retried download to complete") { status(activity, "flaky.mp4") == DownloadStatus.COMPLETED }
        assertTrue(File(FileUtils.getDefaultDownloadDir(), "flaky.mp4").readBytes().contentEquals(body))
    }

    @Test
    fun removeWithFileDeletesTheFileAndTheRow() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        download(activity, link("gone.mp4"))
        val saved = File(FileUtils.getDefaultDownloadDir(), "gone.mp4")
        waitFor("the completed download") { status(activity, "gone.mp4") == DownloadStatus.COMPLETED && saved.exists() }
        tapRow(activity, "gone.mp4", R.id.btnRemoveDownload)
        val sheet = ShadowDialog.getLatestDialog() as AlertDialog
        val choice = findText(sheet.window!!.decorView, activity.getString(R.string.download_remove_download_and_file))!!
        generateSequence(choice) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        waitFor("the row to go") { row(activity, "gone.mp4") == null }
        waitFor("the file to go") { !saved.exists() }
    }

    /** Opens the row's options menu and taps one of its items in the popup's list (the newest window). */
    private fun chooseOption(activity: MainActivity, name: String, id: Int) {
        tapRow(activity, name, R.id.btnOptionsMore)
        shadowOf(Looper.getMainLooper()).idle()
        val global = Class.forName("android.view.WindowManagerGlobal")
        @Suppress("UNCHECKED_CAST")
        val windows = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<View>
        val list = views(windows.last()).filterIsInstance<ListView>().first()
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }, 0)
    }

    private fun views(view: View): Sequence<View> =
        sequenceOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    @Test
    fun optionsMenuCopiesTheDownloadsLink() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        download(activity, link("shared.mp4"))
        waitFor("the completed download") { status(activity, "shared.mp4") == DownloadStatus.COMPLETED }
        chooseOption(activity, "shared.mp4", R.id.menuDownloadOptionCopyLink)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link("shared.mp4"), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun completedDownloadIsRenamedFromItsOptions() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        download(activity, link("before.mp4"))
        waitFor("the completed download") { status(activity, "before.mp4") == DownloadStatus.COMPLETED }
        chooseOption(activity, "before.mp4", R.id.menuDownloadOptionRename)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText("after.mp4")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val renamed = File(FileUtils.getDefaultDownloadDir(), "after.mp4")
        waitFor("the renamed file") { renamed.exists() && row(activity, "before.mp4")?.update?.downloadFile == renamed.path }
        assertTrue(renamed.readBytes().contentEquals(body))
        assertTrue(!File(FileUtils.getDefaultDownloadDir(), "before.mp4").exists())
    }

    @Test
    fun copiedLinkIsOfferedWhenTheListResumesAndNotTwice() {
        val app = RuntimeEnvironment.getApplication()
        val url = link("copied.mp4")
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("link", url))
        val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        waitFor("the offer") { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        waitFor("the file row") { dialog.findViewById<TextView>(R.id.download_name)?.text?.isNotEmpty() == true }
        assertEquals(url, dialog.findViewById<EditText>(R.id.etDownloadURL)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the completed download") { status(activity, "copied.mp4") == DownloadStatus.COMPLETED }
        val shown = ShadowDialog.getShownDialogs().size

        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }
}
