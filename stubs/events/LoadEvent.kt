// Stand-ins for ExoPlayer's LoadEventInfo and MediaSourceEventListener.EventDispatcher (renamed; reports to nobody).
package events

class LoadEvent(val spec: Any? = null)

/**
 * Every call is dropped, whereas ExoPlayer's EventDispatcher forwards each one to its registered
 * listeners.
 */
class LoadEventDispatcher {
    fun loadStarted(event: LoadEvent, dataType: Int, trackType: Int, format: Any?, reason: Int, data: Any?, startUs: Long, endUs: Long) {}
    fun loadCompleted(event: LoadEvent, dataType: Int) {}
    fun loadCanceled(event: LoadEvent, dataType: Int, trackType: Int, format: Any?, reason: Int, data: Any?, startUs: Long, endUs: Long) {}
    fun loadError(event: LoadEvent, dataType: Int, error: java.io.IOException, wasCanceled: Boolean) {}
}
