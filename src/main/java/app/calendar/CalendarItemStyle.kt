package app.calendar

import logging.Logger

/** Logging entry point of the content sources. */
object CalendarItemStyle {
    @JvmField
    val logger = Logger

    @JvmStatic
    fun logError() = Logger.error()
}
