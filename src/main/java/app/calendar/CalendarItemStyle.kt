package app.calendar

object CalendarItemStyle {
    @JvmStatic
    fun releaseAll() = Unit
}
