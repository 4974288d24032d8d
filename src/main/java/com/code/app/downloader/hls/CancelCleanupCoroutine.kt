/*
 * Tears down a downloader by calling HlsDownloader.disconnectAll, closing its output stream with
 * failures only logged, then clearing the stream and progress listener.
 */
package com.code.app.downloader.hls

import app.io.StreamUtils
import app.logger.LoggerHolder

internal fun cleanUp(downloader: HlsDownloader) {
    HlsDownloader.disconnectAll(downloader)

    // Close output stream
    try {
        downloader.outStream?.let { StreamUtils.closeStream(it) }
    } catch (e: Throwable) {
        LoggerHolder.logger.error()
    }
    downloader.outStream = null
    downloader.progressListener = null
}
