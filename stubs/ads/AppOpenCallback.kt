// Stand-in for the ad library's app-open callback (ads.AppOpenCallback): told when an app-open ad closes; nothing to do without ads.
package ads

import android.app.Application

class AppOpenCallback(val application: Application) {
    fun onAdClosed() {}
}
