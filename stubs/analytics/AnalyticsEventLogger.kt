// Stand-in for Crashlytics' analytics event receiver interface.
package analytics

interface AnalyticsEventLogger {
    fun onEvent(bundle: android.os.Bundle, name: String)
}
