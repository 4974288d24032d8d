package com.code.app

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.code.app.view.main.MainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LinkDialogDetailsTest {
    private lateinit var server: HttpServer
    private val clip = ByteArray(48_000) { (it % 251).toByte() }
    private val app get() = RuntimeEnvironment.getApplication()
    private val link get() = "http://127.0.0.1:${server.address.port}/clip.mp4"

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/clip.mp4") { exchange ->
            exchange.responseHeaders.add("Content-Type", "video/mp4")
            val head = exchange.requestMethod == "HEAD"
            if (head) exchange.responseHeaders.add("Content-Length", clip.size.toString())
            exchange.sendResponseHeaders(200, if (head) -1 else clip.size.toLong())
            if (!head) exchange.responseBody.use { it.write(clip) } else exchange.close()
        }
        server.start()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun stop() = server.stop(0)

    /** Opens the link dialog on the loopback clip and waits for its row. */
    private fun listedClip(): AlertDialog {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.openLink(link)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val deadline = System.currentTimeMillis() + 20_000
        while (dialog.findViewById<TextView>(R.id.download_name)?.text?.isNotEmpty() != true) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for the file row")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return dialog
    }

    @Test
    fun youtubeLinkIsRefusedWithItsMessage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val youtube = "https://www.youtube.com/watch?v=abcdefghijk"
        activity.openLink(youtube)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = app.getString(R.string.message_youtube)
        assertEquals("$youtube\n\n$message", dialog.findViewById<TextView>(R.id.tvFileInfo)!!.text.toString())
        assertEquals(message, ShadowToast.getTextOfLatestToast())
        assertEquals(0, dialog.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fileListView)!!.adapter!!.itemCount)
    }

    @Test
    fun downloadWithoutNetworkGivesTheNoNetworkMessage() {
        val dialog = listedClip()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.toast_no_network), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun timeRangeEndingBeforeItsStartIsFlagged() {
        val dialog = listedClip()
        val start = dialog.findViewById<EditText>(R.id.input_start_time)!!
        val end = dialog.findViewById<EditText>(R.id.input_end_time)!!
        start.setText("20")
        end.setText("10")
        end.onFocusChangeListener.onFocusChange(end, false)
        assertEquals(app.getString(R.string.error_invalid_time), end.error?.toString())
        end.setText("30")
        end.onFocusChangeListener.onFocusChange(end, false)
        assertNull(end.error)
    }
}
