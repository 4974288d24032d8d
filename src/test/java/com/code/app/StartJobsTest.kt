/*
 * End-to-end checks of the app's start and its direct-link download. A loopback server serves a
 * fixed clip, answering HEAD with its length. Each test builds a fresh MainActivity and polls with
 * waitFor, because listing, downloading and status updates happen off the main thread. The
 * download test follows one file from the link dialog to the disk, to a completed row showing 100
 * %, and through a simulated restart back into the list.
 */
package com.code.app

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.code.app.downloader.model.DownloadStatus
import com.code.app.utils.FileUtils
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
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    private lateinit var server: HttpServer
    /**
     * The clip's bytes, compared byte for byte with the saved file.
     */
    private val clip = ByteArray(48_000) { (it % 251).toByte() }

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/clip.mp4") { it.respond("video/mp4", clip) }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    /**
     * A plain launch with no intent extras, so the download list is the first screen.
     */
    private fun startApp() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun appStartsWithTheDownloadListAndItsEmptyText() {
        val activity = startApp()
        val empty = activity.findViewById<TextView>(R.id.download_list_empty)
        // The text shows once the list has loaded, which the app does off the main thread
        waitFor("the empty list's text") { empty.visibility == View.VISIBLE }
        assertTrue(empty.text.isNotEmpty())
        // The visible download list fragment shows that the list tab is the start screen.
        assertTrue(activity.supportFragmentManager.fragments.any { it is DownloadListFragment && it.isVisible })
    }

    @Test
    fun emptyLinkGivesTheEmptyUrlMessage() {
        val activity = startApp()
        // A null link must still open the link dialog, which then shows the no-files message
        // instead of a file row.
        activity.openLink(null)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.message_no_files), dialog.findViewById<TextView>(R.id.tvFileInfo)!!.text.toString())
    }

    @Test
    fun directFileLinkIsListedAndDownloadedIntoTheDownloadFolder() {
        // The user has granted storage access, so the default download folder is writable.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = startApp()
        val link = "http://127.0.0.1:${server.address.port}/clip.mp4"
        // openListed returns once the dialog has probed the link and filled in the file name,
        // which here is the URL's last segment.
        val dialog = activity.openListed(link)
        val files = dialog.findViewById<RecyclerView>(R.id.fileListView)!!
        assertEquals("clip.mp4", dialog.findViewById<TextView>(R.id.download_name)!!.text.toString())

        // The positive button starts the download into the default folder.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val saved = File(FileUtils.getDefaultDownloadDir(), "clip.mp4")
        // The length is checked as well, because a file that exists may still be partly written;
        // only full length means the download has ended.
        waitFor("the downloaded file") { saved.exists() && saved.length() == clip.size.toLong() }
        assertTrue(saved.readBytes().contentEquals(clip))

        val list = activity.listFragment()
        // The completed status reaches the view model through the engine's updates, which can
        // arrive after the file is whole.
        waitFor("the completed row") { list.getViewModel().getOriginalList().any { it.update.status == DownloadStatus.COMPLETED } }
        // The engine's percent is shown as such: a full bar and "100%"
        waitFor("the row's 100%") { activity.findViewById<TextView>(R.id.row_download_percent)?.text?.toString() == "100%" }
        val bar = activity.findViewById<android.widget.ProgressBar>(R.id.row_download_progress)
        // A full bar means progress equals max, whatever scale the bar uses.
        assertEquals(bar.max, bar.progress)

        // After a restart the engine lists the download again from its records
        val relisted = activity.restart().listFragment()
        waitFor("the row after a restart") {
            // Matching the title, the status and the absolute path shows that the record kept
            // where the file was saved.
            relisted.getViewModel().getOriginalList().any {
                it.update.downloadTitle == "clip.mp4" && it.update.status == DownloadStatus.COMPLETED && it.update.downloadFile == saved.absolutePath
            }
        }
    }
}
