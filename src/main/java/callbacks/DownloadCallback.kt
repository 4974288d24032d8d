/*
 * A single-method interface, so a lambda can stand in for it.
 */
package callbacks

/** Told by the link dialog when its downloads were added. */
fun interface DownloadCallback {
    fun onDownloadsAdded(count: Int)
}
