// Stand-in for ExoPlayer's PlayerNotificationManager as subclassed by the app (notifications.MediaNotificationBase); builds no notification of its own
package notifications

import android.content.Context
import android.graphics.Bitmap
import com.google.android.exoplayer2.F0_2
import com.google.android.gms.internal.measurement.q1_2

open class MediaNotificationBase(
    val context: Context,
    channelId: String,
    val mediaSession: q1_2,
    val descriptionAdapter: Any,
    val customActionReceiver: actions.RetryPolicy,
    val notificationId: Int,
) : A4.m_2() {
    /**
     * This stub returns fallbackBuilder untouched. ExoPlayer's manager fills in the actions,
     * title, text and artwork here.
     */
    open fun buildNotification(
        player: F0_2,
        fallbackBuilder: compat.NotificationBuilder?,
        isNotificationOngoing: Boolean,
        currentBitmap: Bitmap?,
    ): compat.NotificationBuilder? = fallbackBuilder
}
