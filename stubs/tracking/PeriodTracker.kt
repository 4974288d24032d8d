// Stand-in for ExoPlayer's renamed media period queue tracker of the analytics collector.
package tracking

class PeriodTracker {
    @JvmField var tracks: Any? = null
    @JvmField var first: Any? = null
    @JvmField var selected: Any? = null
    @JvmField var cache: Any? = null
    @JvmField var timeline: Any? = null

    fun refresh(timeline: Any?) {}

    companion object {
        /**
         * This always gives null, while ExoPlayer's tracker looks the playing period up in the
         * queue.
         */
        @JvmStatic
        fun findCurrent(player: Any?, queue: Any?, playingPeriod: Any?, period: Any?): Any? = null
    }
}
