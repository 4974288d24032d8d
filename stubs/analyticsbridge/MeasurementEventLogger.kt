// Stand-in for the analytics SDK's event logger (Crashlytics' bridge to measurement).
package analyticsbridge

import android.os.Bundle

interface MeasurementEventLogger {
    fun logEvent(bundle: Bundle?)
}
