package app.calendar

/**
 * Called after a failed image load; holds nothing to release.
 */
object CalendarItemStyle {
    @JvmStatic
    fun releaseAll() {}
}
