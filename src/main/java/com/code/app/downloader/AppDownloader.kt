/*
 * Each instance builds one OkHttp client and one DownloadManager2 wired to that client and to the
 * application context, so the manager's requests use the client's connection settings.
 */
package com.code.app.downloader

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.code.app.downloader.manager.DownloadManager2
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The application's download engine: one DownloadManager2 and the HTTP client its downloads and link lookups share.
 * createChannel makes the notification channel the download notifications post to.
 */
class AppDownloader(context: Context) {
    /**
     * Keeps the application context rather than the one passed in, so holding it does not keep an
     * activity alive.
     */
    val context: Context = context.applicationContext

    /**
     * The 60-second read timeout applies to each wait for data, not to the whole download.
     */
    val httpDownloader: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .followRedirects(true)
        .build()

    val manager = DownloadManager2().also {
        it.context = this.context
        it.okHttpClient = httpDownloader
    }

    fun createChannel() {
        // Notification channels exist only from Android 8 (API 26), so earlier versions skip this;
        // calling it again with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW))
        }
    }

    companion object {
        const val CHANNEL_ID = "downloads"
    }
}
