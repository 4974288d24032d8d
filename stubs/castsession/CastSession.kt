// Stand-ins for the Cast SDK's API client (never connected), launch options and message channel (renamed).
package castsession

class LaunchSettings

interface MessageChannel

class CastApiClient {
    @JvmField val statusLock = Any()
    @JvmField var pendingStatusTask: Any? = null
    @JvmField var connectionState = 0
    fun ensureConnected() {}
    fun failPendingStatus(code: Int) {}
}
