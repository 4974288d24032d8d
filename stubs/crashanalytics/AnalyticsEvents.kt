// Stand-in for Crashlytics' analytics event logger and receiver interfaces.
package crashanalytics

import android.os.Bundle

interface AnalyticsEventLogger {
    fun logEvent(p0: Bundle?)
}

interface AnalyticsEventReceiver {
    fun onEvent(bundle: Bundle?, origin: String?)
}
