// Stand-ins for Firebase's analytics connector interface and its implementation (logs nothing).
package analytics

interface AnalyticsConnector

class AnalyticsConnectorImpl : AnalyticsConnector {
    fun logEvent(origin: String, name: String, params: android.os.Bundle) {}
}
