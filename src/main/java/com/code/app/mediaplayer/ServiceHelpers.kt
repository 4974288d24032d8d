/*
 * Service-side helpers that read MediaPlayerHolder.instance.player. The listener posts the
 * playback notification for the controller's current playlist item, and the receiver stops or
 * restarts the progress ticks as the screen turns off or on. showNowPlaying builds the
 * notification and stores it and its id in AudioPlayerService's shared fields. It then asks the
 * service to go to the foreground.
 */
package com.code.app.mediaplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import notification.NotificationBuilder

/** The service's player listener: posts the now-playing notification and brings the service to the foreground. */
class PlayerListenerFactory(val service: AudioPlayerService) : () -> PlayerListener {
    /**
     * Each call builds a new listener object.
     */
    override fun invoke() = object : PlayerListener {
        // An index change while playback is paused posts nothing; the notification follows once
        // playback starts.
        override fun onCurrentIndexChanged(index: Int) {
            if (MediaPlayerHolder.instance.player?.isPlaying() == true) showNowPlaying()
        }

        override fun onPlaybackStateChanged(state: PlaybackState) {
            if (state == PlaybackState.PLAYING) showNowPlaying()
        }
    }

    fun showNowPlaying() {
        val player = MediaPlayerHolder.instance.player ?: return
        // An index outside the playlist, such as -1 or any index into an empty playlist, ends here
        // without a notification.
        val item = player.playlist.getOrNull(player.getCurrentWindowIndex()) ?: return
        val channelId = service.getString(R.string.media_playback)
        val manager = NotificationManagerCompat.from(service)
        // An existing channel with the same id is kept, so creating it on every call doesn't reset
        // the user's settings for it.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_LOW).setName(channelId).build()
        )
        val notification = NotificationBuilder(service, channelId).apply {
            // When MediaPlayerHolder has no icon set, the app's ic_notification is used.
            notification.icon = MediaPlayerHolder.notificationIcon ?: R.drawable.ic_notification
            contentTitle = NotificationBuilder.limitLength(item.title)
            contentText = NotificationBuilder.limitLength(item.artist)
        }.build()
        AudioPlayerService.notification = notification
        AudioPlayerService.notificationId = PLAYBACK_NOTIFICATION_ID
        // While onCreate registers this listener, the service goes to the foreground by itself right after.
        if (service.player != null) service.startForegroundNotification()
    }

    companion object {
        const val PLAYBACK_NOTIFICATION_ID = 1544
    }
}

/** Screen off stops the progress ticks; screen on restarts them. */
class ScreenReceiverFactory(val service: AudioPlayerService) : () -> BroadcastReceiver {
    override fun invoke() = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val player = MediaPlayerHolder.instance.player ?: return
            // Every action other than ACTION_SCREEN_OFF restarts the ticks.
            if (intent.action == Intent.ACTION_SCREEN_OFF) player.progressNotifier.stop() else player.startProgressUpdates()
        }
    }
}
