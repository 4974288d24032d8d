// Stand-in for androidx.core's NotificationCompat.Builder under a second obfuscated name (compat.NotificationBuilder)
package compat

typealias NotificationBuilder = notification.NotificationBuilder
