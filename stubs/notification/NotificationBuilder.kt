// Stand-in for androidx.core's NotificationCompat.Builder under an obfuscated name (notification.NotificationBuilder); builds through the real one
package notification

import android.app.Notification
import android.content.Context
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat

open class NotificationBuilder(val context: Context, val channelId: String) {
    @JvmField val notification = Notification()
    var contentTitle: CharSequence? = null
    var contentText: CharSequence? = null
    var priority = 0
    var contentView: RemoteViews? = null
    var bigContentView: RemoteViews? = null
    var style: NotificationCompat.Style? = null

    fun setFlag(flag: Int, value: Boolean) {
        notification.flags = if (value) notification.flags or flag else notification.flags and flag.inv()
    }

    /**
     * Only the ongoing bit of the flags reaches the built notification. Other flags set through
     * setFlag are dropped, while NotificationCompat.Builder keeps every flag.
     */
    fun build(): Notification = NotificationCompat.Builder(context, channelId)
        .setSmallIcon(notification.icon)
        .setContentTitle(contentTitle)
        .setContentText(contentText)
        .setPriority(priority)
        .setCustomContentView(contentView)
        .setCustomBigContentView(bigContentView)
        .setStyle(style)
        .setOngoing(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        .build()

    companion object {
        @JvmStatic fun limitLength(text: CharSequence?) = if (text != null && text.length > 5120) text.subSequence(0, 5120) else text
    }
}
