// Stand-in for Firebase Messaging's renamed NotificationParams.
package messaging

object NotificationParams {
    @JvmStatic
    fun isNotification(extras: android.os.Bundle): Boolean = false
}
