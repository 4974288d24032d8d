/*
 * Exercises the download list's row actions end to end in MainActivity under Robolectric. The
 * actions are pause and resume, retry after a failure, removal with and without the file, removal
 * of selected rows, start all, opening, sharing, copying the link and caption, renaming, and the
 * offer of a copied link. A loopback HttpServer serves the same 256,000-byte body for every path
 * and honours Range requests. The failing and slow flags let a test force an error or keep a
 * download running long enough to pause it. Rows are found in the list fragment's view model by
 * their link, and each step waits for the row's status before the next tap.
 */
package com.code.app

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import com.code.app.utils.GenericFileProvider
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
    /**
     * Each byte is its index modulo 251, so a download joined at a wrong offset fails
     * contentEquals unless the error is a multiple of 251 bytes.
     */
    private val body = ByteArray(256_000) { (it % 251).toByte() }
    /**
     * These are volatile because the server's handler thread reads the flags while the test thread
     * sets them.
     */
    @Volatile private var failing = false
    @Volatile private var slow = false

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val head = exchange.requestMethod == "HEAD"
            // HEAD requests are still answered while failing; only other requests get a 500 with
            // no body.
            if (failing && !head) {
                exchange.sendResponseHeaders(500, -1)
                exchange.close()
                return@createContext
            }
            // The start offset comes from a header such as bytes=128000-, giving 128000. With no
            // header, or one that does not parse, it is 0 and the whole body is sent.
            val from = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull() ?: 0
            val path = exchange.requestURI.path
            // The type follows the extension, which the open test checks as image/jpeg for
            // photo.jpg.
            exchange.responseHeaders.add("Content-Type", if (path.endsWith(".jpg")) "image/jpeg" else "video/mp4")
            exchange.responseHeaders.add("Accept-Ranges", "bytes")
            // For the example offset this header is bytes 128000-255999/256000, matching the 206
            // below.
            if (from > 0) exchange.responseHeaders.add("Content-Range", "bytes $from-${body.size - 1}/${body.size}")
            // sendResponseHeaders with -1 sends no length, so a HEAD reply states the full size
            // here.
            if (head) exchange.responseHeaders.add("Content-Length", body.size.toString())
            // A ranged reply is a 206 carrying the 256000 - 128000 = 128000 bytes left; any other
            // reply is a 200 with all of them.
            exchange.sendResponseHeaders(if (from > 0) 206 else 200, if (head) -1 else (body.size - from).toLong())
            if (head) return@createContext exchange.close()
            try {
                exchange.responseBody.use { out ->
                    var at = from
                    // The body goes out in 4,000-byte chunks, each flushed so the client sees
                    // progress. With slow set, each chunk waits 80 ms, so a full body of 64 chunks
                    // takes about 5 seconds.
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
        // The permission is granted before any activity is built, so the app finds it already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Robolectric creates no manifest providers: the one that hands downloads to other apps.
        Robolectric.buildContentProvider(GenericFileProvider::class.java).create()
    }

    @After
    fun stop() = server.stop(0)

    private fun link(name: String) = "http://127.0.0.1:${server.address.port}/$name"

    /** A test's list holds each of its downloads, so rows are found by their link. */
    private fun row(activity: MainActivity, name: String) =
        activity.listFragment().getViewModel().getOriginalList().firstOrNull { link(name) in listOf(it.update.downloadUrl, it.update.downloadOriginalUrl) }

    /**
     * This is null once the row is gone, which the removal tests wait for.
     */
    private fun status(activity: MainActivity, name: String) = row(activity, name)?.update?.status

    /** Lists the link in the link dialog and taps Download. */
    private fun download(activity: MainActivity, url: String) =
        activity.openListed(url).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /** The row of that download on screen. */
    private fun rowView(activity: MainActivity, name: String) = activity.rowView(link(name))

    /** Taps a button of the row, as the user does. */
    private fun tapRow(activity: MainActivity, name: String, id: Int) = rowView(activity, name).findViewById<View>(id).performClick()

    /** Taps the row of that text in the sheet on screen. */
    private fun chooseInSheet(activity: MainActivity, text: Int) {
        // The remove choices are shown in the newest AlertDialog.
        val sheet = ShadowDialog.getLatestDialog() as AlertDialog
        val choice = findText(sheet.window!!.decorView, activity.getString(text))!!
        // The text view itself may carry no listener, so the walk starts at the text view and
        // moves up its parents to the nearest view that has one, and taps it. first() throws if no
        // view has a listener.
        generateSequence(choice) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /**
     * Searches depth-first in child order and returns the first text view whose text matches
     * exactly.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** Starts a slow download of that name and pauses it from its row while it runs; the server is fast again after. */
    private fun pausedDownload(name: String): MainActivity {
        // Set before the download starts so that the body trickles out; while it runs, either
        // STARTED or DOWNLOADING may be the status seen first.
        slow = true
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        download(activity, link(name))
        waitFor("the running download") { status(activity, name) == DownloadStatus.STARTED || status(activity, name) == DownloadStatus.DOWNLOADING }
        // The row's action button pauses a running download.
        tapRow(activity, name, R.id.actionButton)
        waitFor("the paused download") { status(activity, name) == DownloadStatus.PAUSED }
        slow = false
        return activity
    }

    /** Downloads that name from the link dialog (in a new main screen unless one is given) and waits until it completes. */
    private fun completedDownload(name: String, activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()): MainActivity {
        download(activity, link(name))
        waitFor("the completed download") { status(activity, name) == DownloadStatus.COMPLETED }
        return activity
    }

    @Test
    fun runningDownloadIsPausedAndResumedFromItsRow() {
        val activity = pausedDownload("slow.mp4")
        // The same action button on a paused row resumes it. The file must equal the whole body,
        // so the resumed part has to continue at the paused offset.
        tapRow(activity, "slow.mp4", R.id.actionButton)
        waitFor("the resumed download to complete") { status(activity, "slow.mp4") == DownloadStatus.COMPLETED }
        assertTrue(File(FileUtils.getDefaultDownloadDir(), "slow.mp4").readBytes().contentEquals(body))
    }

    @Test
    fun failedDownloadIsRetriedFromItsRow() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = activity.openListed(link("flaky.mp4"))
        // Set only after the link dialog has opened, so whatever the dialog fetched succeeded and
        // only the download itself fails.
        failing = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the failed download") { status(activity, "flaky.mp4") == DownloadStatus.ERROR }
        // Cleared before the retry so that the retried request gets the body.
        failing = false
        tapRow(activity, "flaky.mp4", R.id.actionButton)
        waitFor("the retried download to complete") { status(activity, "flaky.mp4") == DownloadStatus.COMPLETED }
        assertTrue(File(FileUtils.getDefaultDownloadDir(), "flaky.mp4").readBytes().contentEquals(body))
    }

    @Test
    fun removeWithFileDeletesTheFileAndTheRow() {
        val activity = completedDownload("gone.mp4")
        val saved = File(FileUtils.getDefaultDownloadDir(), "gone.mp4")
        // The file is first seen to exist, so that its later absence shows the removal deleted it.
        waitFor("the saved file") { saved.exists() }
        tapRow(activity, "gone.mp4", R.id.btnRemoveDownload)
        chooseInSheet(activity, R.string.download_remove_download_and_file)
        waitFor("the row to go") { row(activity, "gone.mp4") == null }
        waitFor("the file to go") { !saved.exists() }
    }

    @Test
    fun removeKeepsTheFileAndDropsTheRow() {
        val activity = completedDownload("kept.mp4")
        tapRow(activity, "kept.mp4", R.id.btnRemoveDownload)
        chooseInSheet(activity, R.string.download_remove_download)
        waitFor("the row to go") { row(activity, "kept.mp4") == null }
        // The file stays in place with its full contents.
        assertTrue(File(FileUtils.getDefaultDownloadDir(), "kept.mp4").readBytes().contentEquals(body))
    }

    @Test
    fun selectedRowsAreRemovedKeepingTheirFiles() {
        val activity = completedDownload("first.mp4")
        completedDownload("second.mp4", activity)
        // A long click starts selection with the first row, and a plain click then adds the
        // second, so the action mode's title counts 2.
        rowView(activity, "first.mp4").performLongClick()
        rowView(activity, "second.mp4").performClick()
        val mode = activity.listFragment().actionMode!!
        assertEquals("2", mode.title)
        // The first item of the mode's menu removes the selected rows, and both files must remain.
        mode.menu.performIdentifierAction(mode.menu.getItem(0).itemId, 0)
        waitFor("the rows to go") { row(activity, "first.mp4") == null && row(activity, "second.mp4") == null }
        assertTrue(File(FileUtils.getDefaultDownloadDir(), "first.mp4").exists() && File(FileUtils.getDefaultDownloadDir(), "second.mp4").exists())
    }

    @Test
    fun startAllResumesAPausedDownload() {
        val activity = pausedDownload("later.mp4")
        // Start all is reached from the list toolbar's menu rather than from the row.
        activity.listFragment().binding.toolbar.menu.performIdentifierAction(R.id.menuDownloadListStartAll, 0)
        waitFor("the started download to complete") { status(activity, "later.mp4") == DownloadStatus.COMPLETED }
        assertTrue(File(FileUtils.getDefaultDownloadDir(), "later.mp4").readBytes().contentEquals(body))
    }

    @Test
    fun completedImageIsOpenedFromItsRow() {
        val activity = completedDownload("photo.jpg")
        rowView(activity, "photo.jpg").performClick()
        // Opening a completed row starts an ACTION_VIEW intent whose content uri must read back
        // the whole body through the file provider created in start().
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("image/jpeg", view.type)
        assertEquals("content", view.data!!.scheme)
        assertTrue(activity.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes() }.contentEquals(body))
    }

    /** Opens the row's options menu and taps one of its items in the popup's list (the newest window). */
    private fun chooseOption(activity: MainActivity, name: String, id: Int) {
        tapRow(activity, name, R.id.btnOptionsMore)
        shadowOf(Looper.getMainLooper()).idle()
        // The popup's list lives in its own window, so the test reads WindowManagerGlobal's
        // private mViews by reflection. That list holds the root view of each added window in the
        // order they were added, and its last entry is taken.
        val global = Class.forName("android.view.WindowManagerGlobal")
        @Suppress("UNCHECKED_CAST")
        val windows = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<View>
        val list = views(windows.last()).filterIsInstance<ListView>().first()
        // The position is that of the adapter item whose MenuItem id matches, so the menu's order
        // does not matter; first() throws if the id is absent.
        list.performItemClick(null, (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }, 0)
    }

    /**
     * Lazily yields the view and then all its descendants, depth first.
     */
    private fun views(view: View): Sequence<View> =
        sequenceOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    @Test
    fun optionsMenuCopiesTheDownloadsLink() {
        val activity = completedDownload("shared.mp4")
        chooseOption(activity, "shared.mp4", R.id.menuDownloadOptionCopyLink)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is the full link the download came from.
        assertEquals(link("shared.mp4"), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun completedDownloadIsSharedFromItsOptions() {
        val activity = completedDownload("sent.mp4")
        chooseOption(activity, "sent.mp4", R.id.menuDownloadOptionShare)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps an ACTION_SEND intent whose stream is a content uri that reads back
        // the whole body.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", stream.scheme)
        assertTrue(activity.contentResolver.openInputStream(stream)!!.use { it.readBytes() }.contentEquals(body))
    }

    @Test
    fun optionsMenuCopiesTheCaptionAndItsHashtags() {
        // A link whose file is named by its caption.
        val tagged = "%23beach%20%23summer%20sunset.mp4"
        // The server answers every path alike, so the encoded caption simply becomes the
        // download's name.
        val activity = completedDownload(tagged)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        chooseOption(activity, tagged, R.id.menuDownloadOptionCopyToClipboard)
        // The caption copy is the decoded name with its extension. The hashtag copy keeps only the
        // words that start with #, joined by a space.
        assertEquals("#beach #summer sunset.mp4", clipboard.primaryClip!!.getItemAt(0).text.toString())
        chooseOption(activity, tagged, R.id.menuDownloadOptionCopyHashtags)
        assertEquals("#beach #summer", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun completedDownloadIsRenamedFromItsOptions() {
        val activity = completedDownload("before.mp4")
        chooseOption(activity, "before.mp4", R.id.menuDownloadOptionRename)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The rename dialog's first text field takes the new name.
        views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText("after.mp4")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val renamed = File(FileUtils.getDefaultDownloadDir(), "after.mp4")
        // The row is still found by its original link, but its file must now point at the renamed
        // path.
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
        // The copied link is offered in a link dialog once the activity resumes.
        waitFor("the offer") { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Waits until the dialog's file row shows a name before Download is tapped.
        waitFor("the file row") { dialog.findViewById<TextView>(R.id.download_name)?.text?.isNotEmpty() == true }
        assertEquals(url, dialog.findViewById<EditText>(R.id.etDownloadURL)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the completed download") { status(activity, "copied.mp4") == DownloadStatus.COMPLETED }
        // The number of dialogs shown so far is the baseline: a pause and resume with the same
        // clip must show no more.
        val shown = ShadowDialog.getShownDialogs().size

        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(shown, ShadowDialog.getShownDialogs().size)

        // A newly copied link is offered; closed with the Close button, it is not offered again
        val other = link("other.mp4")
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("link", other))
        controller.pause().resume()
        waitFor("the new offer") { ShadowDialog.getShownDialogs().size == shown + 1 }
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(other, offer.findViewById<EditText>(R.id.etDownloadURL)!!.text.toString())
        offer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The count is still one above the baseline, so the closed offer was not shown again.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size)
    }
}
