package app.calendar

import logging.Logger

/** Logging entry point of the content sources; releaseAll runs after a failed image load and holds nothing. */
object CalendarItemStyle {
    @JvmField
    val logger = Logger

    @JvmStatic
    fun logError() = Logger.error()

    @JvmStatic
    fun logWarning() = Logger.warn()

    @JvmStatic
    fun releaseAll() {}
}
