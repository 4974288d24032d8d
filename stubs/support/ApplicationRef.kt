// Stand-ins for the consent SDK's application holder and Crashlytics' analytics event forwarder.
package support

import android.app.Application

class ApplicationRef(@JvmField val application: Application)

interface EventForwarder : analytics.AnalyticsEventLogger
