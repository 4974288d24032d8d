/*
 * A no-argument function that yields a new HlsDownloadManager on each call; FACTORY is one shared
 * factory object, not a shared manager.
 */
package com.code.app.downloader.hls

/**
 * Each invoke builds a fresh manager, so callers never share one through this factory.
 */
class HlsDownloadManagerFactory : Function0<HlsDownloadManager> {
    override fun invoke(): HlsDownloadManager {
        return HlsDownloadManager()
    }

    companion object {
        /**
         * JvmField exposes the shared instance as a plain static field to Java callers.
         */
        @JvmField
        val FACTORY: HlsDownloadManagerFactory = HlsDownloadManagerFactory()
    }
}
