// Stand-in for obfuscated androidx compat helpers (androidx.lifecycle.T_2); s = start a media-playback foreground service
package androidx.lifecycle

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo
import androidx.core.app.ServiceCompat

object T_2 {
    @JvmStatic fun a(manager: android.view.accessibility.AccessibilityManager, flags: Int): Int = manager.getRecommendedTimeoutMillis(1500, flags)

    @JvmStatic fun s(service: Service, id: Int, notification: Notification) = ServiceCompat.startForeground(
        service, id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
    )
}
