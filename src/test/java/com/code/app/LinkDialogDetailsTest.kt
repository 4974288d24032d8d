/*
 * Drives MainActivity's link dialog under Robolectric against a local HttpServer on a free
 * loopback port. The server serves a fixed mp4 body, a two-variant HLS master playlist and a
 * one-segment media playlist. Each test opens the dialog through listed or openLink and acts on
 * its views: time fields, checkboxes, the resolution spinner, copy buttons or the positive button.
 * It then checks toasts, the clipboard, shared preferences, the DownloadManager shadow or the
 * paths the server saw. AppConfigManager.cachedConfig is captured per test instance and put back
 * in stop, because several tests replace it.
 */
package com.code.app

import android.Manifest
import android.content.Context
import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.preference.PreferenceManager
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.download.list.ItemViewHolder
import com.code.app.downloader.model.FileInfo
import com.code.app.utils.FileUtils
import filelist.FileInfoListAdapter
import com.code.data.utils.AppConfigManager
import com.code.domain.app.model.AppConfig
import java.io.File
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.code.app.view.main.MainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class LinkDialogDetailsTest {
    private lateinit var server: HttpServer
    /**
     * Fixed 48,000-byte body served for every path that is not a playlist; tests compare a saved
     * file's length against this size to know the whole body arrived.
     */
    private val clip = ByteArray(48_000) { (it % 251).toByte() }
    private val app get() = RuntimeEnvironment.getApplication()
    private val base get() = "http://127.0.0.1:${server.address.port}"
    private val link get() = "$base/clip.mp4"
    /**
     * Filled on the server's handler threads, so additions are synchronized; HEAD probes are left
     * out, so an entry means a body was actually requested.
     */
    private val fetched = mutableListOf<String>()
    /**
     * JUnit builds a new instance per test, so this captures the config in force before each test,
     * and stop writes it back.
     */
    private val savedConfig = AppConfigManager.cachedConfig
    /**
     * Two variants, 1080p listed first and 480p second; the resolution test selects spinner
     * position 1 and expects height 480 to be stored.
     */
    private val master = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=6000000,RESOLUTION=1920x1080\nhigh/index.m3u8\n" +
        "#EXT-X-STREAM-INF:BANDWIDTH=1400000,RESOLUTION=852x480\nlow/index.m3u8\n"

    @Before
    fun start() {
        // Port 0 lets the OS pick a free port; base reads the chosen one back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val head = exchange.requestMethod == "HEAD"
            if (!head) synchronized(fetched) { fetched.add(path) }
            // Choice by path suffix: "master.m3u8" gets the master, any other ".m3u8" (such as
            // high/index.m3u8) gets a media playlist naming all.ts, and everything else, including
            // all.ts and the mp4 links, gets clip.
            val body = when {
                path.endsWith("master.m3u8") -> master.toByteArray()
                path.endsWith(".m3u8") -> "#EXTM3U\n#EXTINF:4.0,\nall.ts\n#EXT-X-ENDLIST\n".toByteArray()
                else -> clip
            }
            exchange.respond(if (path.endsWith(".m3u8")) "application/vnd.apple.mpegurl" else "video/mp4", body)
        }
        server.start()
        // Write access to external storage is granted here; ListAndStorageJobsTest denies it when
        // it needs the folder picker to appear instead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() {
        server.stop(0)
        // Runs after every test, so a test that swaps in its own AppConfig cannot leak it into the
        // next one.
        AppConfigManager.cachedConfig = savedConfig
    }

    /** Opens the link dialog on a loopback link and waits for its row. */
    private fun listed(url: String = link, activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()) =
        activity.openListed(url)

    /**
     * Only positions with a bound view holder are kept (mapNotNull drops the rest), so the result
     * can be shorter than itemCount.
     */
    private fun rows(dialog: AlertDialog): List<View> {
        val list = dialog.findViewById<RecyclerView>(R.id.fileListView)!!
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /** Types a second link into the dialog's field and reloads, so that it joins the list. */
    private fun addSecondRow(dialog: AlertDialog) {
        dialog.findViewById<EditText>(R.id.etDownloadURL)!!.setText("$base/other.mp4")
        dialog.findViewById<View>(R.id.ibInfoReload)!!.performClick()
        // Waits for the name too, not just the row count, because the second row's name is filled
        // in only after its link has been fetched.
        waitFor("the second row") { rows(dialog).size == 2 && rows(dialog)[1].findViewById<TextView>(R.id.download_name).text.isNotEmpty() }
    }

    @Test
    fun youtubeLinkIsRefusedWithItsMessage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val youtube = "https://www.youtube.com/watch?v=abcdefghijk"
        // A YouTube link is refused: the info text must read the link, a blank line, then the
        // message, the same message is toasted, and the list stays empty.
        activity.openLink(youtube)
        // Idling the main looper runs the posted UI work, so the latest dialog and toast exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = app.getString(R.string.message_youtube)
        assertEquals("$youtube\n\n$message", dialog.findViewById<TextView>(R.id.tvFileInfo)!!.text.toString())
        assertEquals(message, ShadowToast.getTextOfLatestToast())
        assertEquals(0, dialog.findViewById<RecyclerView>(R.id.fileListView)!!.adapter!!.itemCount)
    }

    @Test
    fun downloadWithoutNetworkGivesTheNoNetworkMessage() {
        val dialog = listed()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The network is taken away only after the row is listed, so only the download step sees
        // the missing connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.toast_no_network), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun timeRangeEndingBeforeItsStartIsFlagged() {
        val dialog = listed()
        val start = dialog.findViewById<EditText>(R.id.input_start_time)!!
        val end = dialog.findViewById<EditText>(R.id.input_end_time)!!
        start.setText("20")
        end.setText("10")
        // The range check runs from the focus listener, so the test calls it with hasFocus false,
        // as leaving the field would: start 20 with end 10 sets the error, and end 30 clears it.
        end.onFocusChangeListener.onFocusChange(end, false)
        assertEquals(app.getString(R.string.error_invalid_time), end.error?.toString())
        end.setText("30")
        end.onFocusChangeListener.onFocusChange(end, false)
        assertNull(end.error)
    }

    @Test
    fun timeTypedIntoARecycledRowGoesToItsNewFileAlone() {
        val dialog = listed()
        addSecondRow(dialog)
        val list = dialog.findViewById<RecyclerView>(R.id.fileListView)!!
        val adapter = list.adapter as FileInfoListAdapter
        // The first row's view is bound to the second file, as the list does when it recycles a row
        val row = list.findViewHolderForAdapterPosition(0)!!
        adapter.bindViewHolder(row, 1)
        row.itemView.findViewById<EditText>(R.id.input_start_time).setText("20")
        // Typing "20" stores 20,000 on the file now bound (index 1), seconds turned to
        // milliseconds, while file 0 keeps 0, so the recycled view's listener follows its new
        // binding.
        assertEquals(20_000L, (adapter.getItemAt(1) as FileInfo).getStartTime())
        assertEquals(0L, (adapter.getItemAt(0) as FileInfo).getStartTime())
    }

    @Test
    fun newRowBindsAsFetchingBeforeItsFileIsSet() {
        val list = listed().findViewById<RecyclerView>(R.id.fileListView)!!
        // A row made as the list makes one runs its first binding pass before any file is set
        val row = list.adapter!!.createViewHolder(list, 0) as ItemViewHolder
        row.binding!!.executePendingBindings()
        val name = row.itemView.findViewById<EditText>(R.id.download_name)
        assertFalse(name.isEnabled)
        assertEquals(app.getString(R.string.hint_fetching_files), name.hint.toString())
    }

    @Test
    fun onlyTheCheckedFilesOfTheListAreDownloaded() {
        val dialog = listed()
        addSecondRow(dialog)
        assertEquals(listOf("clip.mp4", "other.mp4"), rows(dialog).map { it.findViewById<TextView>(R.id.download_name).text.toString() })
        val checks = rows(dialog).map { it.findViewById<CheckBox>(R.id.download_check) }
        // Each click toggles a box; after both are clicked and the first is clicked again, the two
        // differ, and the fetched check below shows the second is the one left checked.
        checks.forEach { it.performClick() }
        checks[0].performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val saved = File(FileUtils.getDefaultDownloadDir(), "other.mp4")
        waitFor("the checked file") { saved.length() == clip.size.toLong() }
        // Listing the rows left no GET paths behind, so the set holds only the fetch of the one
        // checked file.
        assertEquals(setOf("/other.mp4"), fetched.toSet())
    }

    @Test
    fun chosenResolutionIsKeptAndPickedNextTime() {
        // With prefReso set, picking the 480p variant stores its height, and a new dialog on the
        // same master preselects position 1 from that stored value.
        AppConfigManager.cachedConfig = AppConfig().apply { prefReso = true }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val first = listed("$base/master.m3u8", activity)
        first.findViewById<Spinner>(R.id.download_resolution)!!.setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(480, PreferenceManager.getDefaultSharedPreferences(app).getInt("prefer_resolution_height", 0))
        // The negative button closes the first dialog, so the second listed call opens a fresh one
        // on the same activity.
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val second = listed("$base/master.m3u8", activity)
        assertEquals(1, second.findViewById<Spinner>(R.id.download_resolution)!!.selectedItemPosition)
    }

    @Test
    fun copyLinkPutsTheLinkOnTheClipboard() {
        val dialog = listed()
        dialog.findViewById<View>(R.id.download_copy_link)!!.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())
        // The dialog's own copy button copies the link in its field
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
        dialog.findViewById<View>(R.id.ibCopy)!!.performClick()
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun quickDownloadHandsTheFileToTheSystemDownloaderInTheAppFolderOfTheChosenPath() {
        val chosen = File(Environment.getExternalStorageDirectory(), "Chosen")
        // commit writes synchronously, so both keys are in place before the dialog reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.pref_key_quick_download), true)
            .putString(app.getString(R.string.pref_key_download_path), chosen.path).commit()
        listed().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The system downloader gets the file, under its listed name, in the app's folder of the chosen path
        val appFolder = File(chosen, app.getString(R.string.app_name))
        assertTrue(appFolder.isDirectory)
        assertTrue(ShadowToast.showedToast(app.getString(R.string.toast_quick_download_started)))
        val downloads = shadowOf(app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        assertEquals(Uri.fromFile(File(appFolder, "clip.mp4")), shadowOf(downloads.getRequest(0)).destination)
        // The file goes to the DownloadManager shadow, which never contacts the server, so no GET
        // is recorded.
        assertTrue(fetched.isEmpty())
    }

    @Test
    fun rateDialogShowsAfterEnoughDownloads() {
        // With launchMax 1 and actionMax 2, the first download must not bring up the rate dialog
        // and the second must.
        AppConfigManager.cachedConfig = AppConfig().apply { launchMax = 1; actionMax = 2 }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rateTitle = app.getString(R.string.rate_title)
        // Null when the latest dialog has no alert title view.
        val title = { (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() }
        listed(activity = activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals(rateTitle, title())
        // Dismissing the first dialog makes sure the next latest dialog comes from the second
        // download.
        activity.inputController.dismissDialogs()
        listed("$base/other.mp4", activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(rateTitle, title())
    }
}
