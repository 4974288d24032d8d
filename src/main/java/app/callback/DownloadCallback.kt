/*
 * Subclasses override onConfigApplied when needed; the base version does nothing.
 */
package app.callback

import com.code.app.downloader.model.DownloadConfig

/** Told when a download config has been applied to the download manager. */
open class DownloadCallback {
    open fun onConfigApplied(config: DownloadConfig) {}
}
