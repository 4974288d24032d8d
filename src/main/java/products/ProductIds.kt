/*
 * These are compile-time constants, so their text is inlined into callers and a change needs the
 * callers rebuilt.
 */
package products

/** The subscription product ids offered in the purchase sheet. */
object ProductIds {
    const val SUBS_PRIMARY = "io.twitchdownloader.vodandclipdownloader.twitchvideodownloader.subs_primary"
    const val SUBS_SECONDARY = "io.twitchdownloader.vodandclipdownloader.twitchvideodownloader.subs_secondary"
}
