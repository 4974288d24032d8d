/*
 * Each start adds a link to pending and asks the downloader for that link's file info. The info
 * listener then enqueues a DownloadData built from the answer and removes the link from pending.
 */
package com.code.app.view.download

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.code.app.MainApplication
import com.code.app.downloader.DownloaderImpl
import com.code.app.downloader.model.DownloadData
import inject.NavigatorProvider
import requests.EnqueueRequest
import requests.FetchInfoRequest
import java.util.UUID

/**
 * Downloads a direct file link without the link dialog: the link (the intent's text or data) is looked up for its
 * name and type, then enqueued; the service stops once every link it was given is enqueued.
 */
class AutoDownloadService : Service() {
    /**
     * Set by the injector in onCreate, before any start command arrives.
     */
    lateinit var downloaderProvider: NavigatorProvider
    private val pending = HashSet<String>()

    override fun onCreate() {
        super.onCreate()
        (application as MainApplication).dispatchInjector.inject(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // EXTRA_TEXT takes precedence over the intent's data, and surrounding spaces are removed.
        val url = (intent?.getStringExtra(Intent.EXTRA_TEXT) ?: intent?.dataString)?.trim()
        if (url.isNullOrEmpty()) {
            // stopSelf(startId) stops the service only if no later start has come in.
            if (pending.isEmpty()) stopSelf(startId)
            return START_NOT_STICKY
        }
        val downloader = downloaderProvider.get() as DownloaderImpl
        pending.add(url)
        // Replaced on every start, so the latest listener handles all answers.
        downloader.onFileInfoListener = { info ->
            pending.remove(info.url)
            downloader.submit(EnqueueRequest().apply {
                data = DownloadData().apply {
                    // Each enqueued link gets a random id.
                    downloadUid = UUID.randomUUID().toString()
                    downloadUrl = info.url
                    mediaUrl = info.url
                    downloadOriginalUrl = info.url
                    downloadTitle = info.fileName
                    downloadMimeType = info.mimeType
                }
            })
            if (pending.isEmpty()) stopSelf()
        }
        downloader.submit(FetchInfoRequest(url, url))
        // The system doesn't restart the service after killing it.
        return START_NOT_STICKY
    }
}
