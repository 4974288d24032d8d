// Stand-in for androidx.core's NotificationCompat.Builder under a third obfuscated name (notify.NotificationBuilder)
package notify

typealias NotificationBuilder = notification.NotificationBuilder
