package app.calendar

object CalendarItemStyle {
    @JvmStatic
    fun releaseAll() = Unit

    @JvmStatic
    fun logWarning() = Unit

    @JvmStatic
    fun logError() = Unit
}
