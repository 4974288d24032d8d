/*
 * Each get builds a new AnalyticsEventLogger whose onEvent writes the event name and bundle to the
 * debug log under the Analytics tag.
 */
package core

import analytics.AnalyticsEventLogger
import android.os.Bundle
import android.util.Log
import provider.ValueProvider

/** Gives the analytics event logger: the analytics SDK is not rebuilt, so events go to the log. */
object AnalyticsFactory : ValueProvider {
    override fun get(): Any = object : AnalyticsEventLogger {
        override fun onEvent(bundle: Bundle, name: String) {
            Log.d("Analytics", "$name $bundle")
        }
    }
}
