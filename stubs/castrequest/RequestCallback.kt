// Stand-ins for Cast's request tracker callback and its payload.
package castrequest

class RequestPayload

interface RequestCallback {
    fun onPlaylistUpdateRequested(requestId: Long)
    fun onRequestCompleted(timestamp: Long, bytesTransferred: Int, peakBitrate: RequestPayload?)
}
