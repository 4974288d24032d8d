/*
 * Forwards to MediaHelpers.stopPlayerForeground, passing along whether the notification is removed
 * too.
 */
package service

import app.util2.MediaHelpers

/** Takes the playback service out of the foreground once the player stops or pauses. */
object ServiceController {
    @JvmStatic
    fun update(removeNotification: Boolean) = MediaHelpers.stopPlayerForeground(removeNotification)
}
