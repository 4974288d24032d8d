/*
 * A single object that routes content-source log calls to Logger. invoke returns this same object
 * for any kind, and reportFailure does nothing.
 */
package app.calendar

import logging.Logger

/** Logging entry point of the content sources; releaseAll runs after a failed image load and holds nothing. */
object ContentSourceLog {
    @JvmField
    val logger = Logger

    @JvmStatic
    fun logError() = Logger.error()

    @JvmStatic
    fun logWarning() = Logger.warn()

    @JvmStatic
    fun releaseAll() {}

    @JvmStatic
    fun reportFailure() {}

    /** Kind 6 is Glide's URL stream loader factory role. */
    operator fun invoke(kind: Int): Any = this
}
