// Stand-ins for ExoPlayer's LoadEventInfo and the media source event dispatcher (renamed).
package source

import java.io.IOException

class LoadEventInfo

/**
 * These methods are empty, while ExoPlayer's dispatcher notifies registered listeners of each load
 * event.
 */
class ManifestEventDispatcher {
    fun loadCanceled(info: LoadEventInfo, dataType: Int, trackType: Int, format: Any?, reason: Int, data: Any?, startUs: Long, endUs: Long) {}
    fun loadCompleted(info: LoadEventInfo, dataType: Int) {}
    fun loadError(info: LoadEventInfo, dataType: Int, error: IOException, canceled: Boolean) {}
}
