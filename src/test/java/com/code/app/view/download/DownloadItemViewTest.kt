/*
 * Binds one DownloadItemView through the downloading, paused, failed and completed states and
 * checks the text, visibility, selection and colors each produces. show wraps a fresh
 * DownloadUpdate in a DownloadItem and calls the four setters on the same view, so each state must
 * also overwrite whatever the previous state left behind. The view is taken from an inflated
 * item_download_list row container.
 */
package com.code.app.view.download

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.code.app.R
import com.code.app.downloader.model.DownloadStatus
import com.code.app.downloader.model.DownloadUpdate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.FileNotFoundException

@RunWith(RobolectricTestRunner::class)
class DownloadItemViewTest {
    private val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar) }.setup().get()

    private fun show(view: DownloadItemView, status: DownloadStatus, setup: DownloadUpdate.() -> Unit = {}) {
        // setup runs inside the update after status is set, so the lambda's assignments land on
        // the update's fields.
        val item = DownloadItem().apply { update = DownloadUpdate().apply { this.status = status; setup() } }
        // Same order as the row bindings
        view.setSpeed(item)
        view.setETA(item)
        view.setProgress(item)
        view.setDownloadState(item)
    }

    @Test
    fun downloadRowShowsDownloadingPausedFailedAndCompletedStates() {
        val container = LayoutInflater.from(activity).inflate(R.layout.item_download_list, null) as DownloadItemViewContainer
        val view = container.downloadItemView

        show(view, DownloadStatus.DOWNLOADING) {
            downloadProgress = 45.67f
            downloadedBytes = 456_700
            totalSize = 1_000_000
            downloadedBytesPerSecond = 1_500_000
            etaInMilliSeconds = 3_725_000
        }
        // Progress is stored on the bar in tenths of a percent: 45.67 × 10 = 456.7, truncated to
        // 456.
        assertEquals(456, view.progressBar.progress)
        // The percent label drops the fraction, so 45.67 shows as 45%.
        assertEquals("45%", view.tvPercent.text.toString())
        // Sizes use 1 000-based units, so 456 700 bytes reads as 456.7 KB and 1 000 000 reads as 1
        // MB.
        assertEquals("456.7 KB / 1 MB", view.tvDownloaded.text.toString())
        assertEquals("1.5 MB/s", view.tvSpeed.text.toString())
        // 3 725 000 ms is 1 h 2 m 5 s; the seconds are not shown.
        assertEquals("ETA 1h 2m", view.tvETA.text.toString())
        assertEquals(View.VISIBLE, view.tvETA.visibility)
        assertTrue(view.ibDownload.isSelected)

        show(view, DownloadStatus.PAUSED) { downloadedBytes = 456_700; totalSize = 1_000_000 }
        // Paused hides speed and ETA, even though the previous bind made them visible.
        assertEquals(View.GONE, view.tvSpeed.visibility)
        assertEquals(View.GONE, view.tvETA.visibility)
        assertFalse(view.ibDownload.isSelected)
        assertEquals("Waiting…", view.tvDescription.text.toString())

        show(view, DownloadStatus.ERROR) { error = FileNotFoundException("/sdcard/x.mp4") }
        assertEquals("File not found", view.tvDescription.text.toString())
        // An error shows its message in red, and a FileNotFoundException gives the "File not
        // found" text.
        assertEquals(activity.getColor(R.color.red), view.tvDescription.currentTextColor)

        show(view, DownloadStatus.COMPLETED) { downloadFile = "/sdcard/Download/a.mp4"; totalSize = 1_000_000; downloadedBytes = 1_000_000 }
        assertEquals("Complete", view.tvDownloaded.text.toString())
        // A completed download shows the folder of its file, which is the path up to its last
        // slash.
        assertEquals("/sdcard/Download", view.tvDescription.text.toString())
        assertEquals(activity.getColor(R.color.primary), view.progressBar.progressTintList!!.defaultColor)
    }
}
