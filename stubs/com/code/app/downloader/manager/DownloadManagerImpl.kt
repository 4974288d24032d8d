// Stand-in for a renamed Fetch-backed manager role (kind 17 closes its Fetch).
package com.code.app.downloader.manager

import com.tonyodev.fetch2.fetch.FetchImpl

/**
 * Only exposes a new FetchImpl through fetch; it has no download methods of its own.
 */
class DownloadManagerImpl {
    @JvmField val fetch = FetchImpl()
}
