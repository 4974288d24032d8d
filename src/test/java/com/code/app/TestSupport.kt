/*
 * Shared helpers for the Robolectric job tests. waitFor drives the paused main looper while
 * background threads do real work. The MainActivity extensions open links, find the list fragment
 * and its rows, and simulate an app restart. respond answers a loopback request as a plain file
 * server would.
 */
package com.code.app

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.code.app.view.download.DownloadListFragment
import com.code.app.view.download.DownloadItem
import com.code.app.view.main.MainActivity
import com.sun.net.httpserver.HttpExchange
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Runs the paused main looper, advancing its clock, until the condition holds or 20 s have passed. */
fun waitFor(what: String, condition: () -> Boolean) {
    // The deadline is measured in real time, not looper time, so a condition that never holds
    // fails after about 20 s of wall clock.
    val deadline = System.currentTimeMillis() + 20_000
    while (!condition()) {
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
        // Each round runs 50 ms of looper time, and the real 20 ms sleep lets download and
        // database threads move on between rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** Opens the link in the link dialog, as a paste or share does, and waits until the dialog lists its file. */
fun MainActivity.openListed(url: String): AlertDialog {
    openLink(url)
    // openLink shows the link dialog, so it is the latest dialog.
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    // The null-safe check also covers the moment before the name row is inflated.
    waitFor("the file row of $url") { dialog.findViewById<TextView>(R.id.download_name)?.text?.isNotEmpty() == true }
    return dialog
}

/** The download list tab's fragment. */
fun MainActivity.listFragment() = supportFragmentManager.fragments.filterIsInstance<DownloadListFragment>().first()

/** The row on screen of the download of that link. */
fun MainActivity.rowView(url: String): View {
    val fragment = listFragment()
    // A download matches either its final URL or the one originally given; indexOfFirst gives -1
    // when none matches.
    val position = fragment.adapter!!.items.indexOfFirst { (it as? DownloadItem)?.update?.let { u -> url in listOf(u.downloadUrl, u.downloadOriginalUrl) } == true }
    fragment.binding.listView.scrollToPosition(position)
    // A view holder exists only after the scroll has been laid out on the looper.
    waitFor("the row") { fragment.binding.listView.findViewHolderForAdapterPosition(position) != null }
    return fragment.binding.listView.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Answers a HEAD with the body's type and length, any other request with the body. */
fun HttpExchange.respond(type: String, body: ByteArray) {
    val head = requestMethod == "HEAD"
    responseHeaders.add("Content-Type", type)
    if (head) responseHeaders.add("Content-Length", body.size.toString())
    // -1 tells HttpExchange that no body follows, as a HEAD needs; a GET gets the exact length.
    sendResponseHeaders(200, if (head) -1 else body.size.toLong())
    // A HEAD closes the exchange without opening the body stream; use closes the stream, which
    // also ends the exchange.
    if (!head) responseBody.use { it.write(body) } else close()
}

/** Plays an app restart: the engine closes, the in-memory queue is gone, the activity finishes and a new one starts. */
fun MainActivity.restart(): MainActivity {
    val manager = (application as MainApplication).downloader.manager
    // The engine is closed and the queue emptied first, so the new activity can rebuild its list
    // only from what was persisted.
    manager.getFetch().close()
    manager.downloadQueue.clear()
    finish()
    // The new activity is set up in the same application, so it shares the download manager with
    // the finished one.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}
