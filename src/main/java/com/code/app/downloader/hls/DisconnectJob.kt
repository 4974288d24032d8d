/*
 * Drops the fetcher's connection, cancels the task's job and waits for it, then clears both.
 */
package com.code.app.downloader.hls

internal suspend fun disconnectJob(hlsFetcher: HlsFetcher, task: HlsDownloadTask) {

    hlsFetcher.connection?.disconnect()

    task.job?.run {
        cancel()
        join()
    }

    hlsFetcher.connection = null
    task.job = null
}
