// Stand-ins for ExoPlayer's renamed analytics collector (event times, events, load errors) and its event lambda.
package analytics

open class AnalyticsCollector {
    fun createEventTime(): Any? = null

    fun sendEvent(eventTime: Any?, eventId: Int, event: Any) {}

    fun notifyError(windowIndex: Int, mediaPeriodId: media.HlsFetcher, error: Exception) {}
}

class AnalyticsEvent(val eventTime: Any?, val format: Any?, val callback: decoder.EventCallback, val kind: Int)
