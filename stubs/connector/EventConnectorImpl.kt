// Stand-in for Crashlytics' analytics connector (logs nothing).
package connector

class EventConnectorImpl {
    fun logEvent(origin: String, name: String, params: android.os.Bundle) {}
}
