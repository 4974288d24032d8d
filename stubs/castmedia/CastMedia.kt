// Stand-ins for Cast's RemoteMediaClient result types and logger (never a cast session).
package castmedia

import com.google.android.gms.common.api.Status

class MediaChannelResult(val status: Status, val kind: Int)

class PendingMediaResult {
    fun setResult(result: MediaChannelResult) {}
}

class CastLogger(val tag: String) {
    fun format(message: String): String = message
}

object RemoteClient {
    @JvmField val LOG = CastLogger("RemoteMediaClient")
}
