// Stand-in for the ads SDK's service holder (the device is never ready).
package adservices

import android.content.Context

class AdServices {
    @JvmField
    val deviceState = DeviceState()

    class DeviceState {
        fun isReady(context: Context?): Boolean = false
    }

    companion object {
        @JvmField
        val instance = AdServices()
    }
}
