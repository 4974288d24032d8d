// Stand-in for androidx.core's NotificationManagerCompat under an obfuscated name (notification.NotificationManagerCompat); hands on to it
package notification

import android.content.Context

class NotificationManagerCompat(val context: Context) {
    fun cancel(id: Int) = androidx.core.app.NotificationManagerCompat.from(context).cancel(id)
}
