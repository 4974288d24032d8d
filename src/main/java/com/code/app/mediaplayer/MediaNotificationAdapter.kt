/*
 * Supplies the player notification. Above API 23 it defers to MediaNotificationBase; otherwise it
 * hand-builds two RemoteViews from the PlaybackController's current playlist item. Previous,
 * play/pause and next buttons send package-scoped broadcasts tagged with the RetryPolicy's
 * instanceId. Keys from getCompactActionKeys choose which createActionMap entries appear as extra
 * buttons. It returns null when there is no valid current item, and otherwise a
 * NotificationBuilder carrying both views and the ongoing flag.
 */
package com.code.app.mediaplayer

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.widget.RemoteViews
import notifications.MediaNotificationBase
import app.lottie.ErrorHandler
import actions.RetryPolicy
import compat.NotificationBuilder
import com.google.android.exoplayer2.F0_2
import com.google.android.gms.internal.measurement.q1_2

/**
 * Notification adapter that builds a custom [RemoteViews] notification on API 23 and below,
 * using [R.layout.notification_expanded_low_api] and [R.layout.notification_expanded_low_api_collapsed].
 */
class MediaNotificationAdapter(
    val channelId: String,
    errorHandler: ErrorHandler,
    val mediaNotificationManager: RetryPolicy,
    val audioPlayer: PlaybackController,
    context: Context,
    mediaSession: q1_2,
    notificationId: Int,
) : MediaNotificationBase(
    context, channelId, mediaSession, errorHandler, mediaNotificationManager, notificationId
) {

    override fun buildNotification(
        player: F0_2,
        fallbackBuilder: NotificationBuilder?,
        isNotificationOngoing: Boolean,
        currentBitmap: Bitmap?,
    ): NotificationBuilder? {
        // Example: API 24 returns the base notification, while API 23 and below continue with the
        // custom views.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return super.buildNotification(player, fallbackBuilder, isNotificationOngoing, currentBitmap)
        }

        if (currentBitmap == null) {
            super.buildNotification(player, fallbackBuilder, isNotificationOngoing, null)
        }

        // Example: with a playlist of size 3, index 3, or -1 when there is no currentPlayer,
        // returns null and no notification is built.
        val windowCount = audioPlayer.playlist.size
        val currentIndex = if (audioPlayer.currentPlayer != null) {
            audioPlayer.currentWindowIndex
        } else {
            -1
        }
        if (currentIndex < 0 || currentIndex >= windowCount) return null

        if (player.N() == 1 && player.a0().p()) return null

        val context = audioPlayer.context
        val builder = NotificationBuilder(context, channelId)

        // This repeats the currentIndex expression already range-checked above, so the lookup
        // stays in bounds.
        val mediaItem = audioPlayer.playlist[
            if (audioPlayer.currentPlayer != null) audioPlayer.currentWindowIndex else -1
        ]

        val customNotificationView =
            RemoteViews(context.packageName, R.layout.notification_expanded_low_api)
        val customNotificationViewExpanded =
            RemoteViews(context.packageName, R.layout.notification_expanded_low_api_collapsed)

        // A null bitmap leaves whatever art the layouts define.
        currentBitmap?.let {
            customNotificationView.setImageViewBitmap(R.id.imgArt, it)
            customNotificationViewExpanded.setImageViewBitmap(R.id.imgArt, it)
        }

        // All three broadcasts share instanceId as request code but have different actions, so
        // they stay separate PendingIntents. FLAG_UPDATE_CURRENT refreshes their extras on each
        // rebuild.
        val instanceId = mediaNotificationManager.instanceId
        val pendingFlags =
            PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0
        val prevIntent = Intent("com.google.android.exoplayer.prev")
            .setPackage(context.packageName)
        prevIntent.putExtra("INSTANCE_ID", instanceId)
        val pendingPrevIntent = PendingIntent.getBroadcast(
            context, instanceId, prevIntent, pendingFlags
        )

        // The action is fixed when the notification is built, so the notification must be rebuilt
        // when the play state flips for the button to match.
        val playPauseAction =
            if (player.isPlaying) "com.google.android.exoplayer.pause" else "com.google.android.exoplayer.play"
        val playIntent = Intent(playPauseAction).setPackage(context.packageName)
        playIntent.putExtra("INSTANCE_ID", instanceId)
        val pendingPlayIntent = PendingIntent.getBroadcast(
            context, instanceId, playIntent, pendingFlags
        )

        val nextIntent = Intent("com.google.android.exoplayer.next")
            .setPackage(context.packageName)
        nextIntent.putExtra("INSTANCE_ID", instanceId)
        val pendingNextIntent = PendingIntent.getBroadcast(
            context, instanceId, nextIntent, pendingFlags
        )

        customNotificationView.setOnClickPendingIntent(R.id.btnPlayPause, pendingPlayIntent)
        customNotificationViewExpanded.setOnClickPendingIntent(
            R.id.btnPlayPause,
            pendingPlayIntent
        )
        customNotificationView.setOnClickPendingIntent(R.id.btnNext, pendingNextIntent)
        customNotificationViewExpanded.setOnClickPendingIntent(
            R.id.btnNext,
            pendingNextIntent
        )
        customNotificationView.setOnClickPendingIntent(
            R.id.btnPrevious,
            pendingPrevIntent
        )
        customNotificationViewExpanded.setOnClickPendingIntent(
            R.id.btnPrevious,
            pendingPrevIntent
        )

        customNotificationView.setImageViewResource(
            R.id.btnPlayPause,
            if (player.isPlaying) R.drawable.ic_pause else R.drawable.ic_play
        )
        customNotificationViewExpanded.setImageViewResource(
            R.id.btnPlayPause,
            if (player.isPlaying) R.drawable.ic_pause else R.drawable.ic_play
        )

        val title = mediaItem.title

        customNotificationView.setTextViewText(R.id.tvTitle, title)
        customNotificationViewExpanded.setTextViewText(R.id.tvTitle, title)

        val artist = mediaItem.artist
        // An empty or null artist leaves the tvArtist text as the layout defines it.
        if (!artist.isNullOrEmpty()) {
            customNotificationView.setTextViewText(R.id.tvArtist, artist)
            customNotificationViewExpanded.setTextViewText(R.id.tvArtist, artist)
        }

        // Only actions whose map key appears in this list become buttons in the expanded view.
        val compactActionIndices =
            mediaNotificationManager.getCompactActionKeys(player).takeIf { it.isNotEmpty() }
                ?: emptyList()

        if (compactActionIndices.isNotEmpty()) {
            // Clearing first keeps repeated rebuilds from stacking duplicate buttons.
            customNotificationViewExpanded.removeAllViews(R.id.llAdditionalActions)

            mediaNotificationManager.createActionMap(context, instanceId).forEach {
                if (compactActionIndices.contains(it.key)) {
                    val iconRemoteView =
                        RemoteViews(context.packageName, R.layout.layout_button_notification)
                    // An action with no icon still gets a clickable, image-less button.
                    it.value.getIcon()?.let { icon ->
                        iconRemoteView.setImageViewResource(R.id.playButton, icon.d())
                    }
                    iconRemoteView.setOnClickPendingIntent(
                        R.id.playButton, it.value.pendingIntent
                    )
                    customNotificationViewExpanded.addView(
                        R.id.llAdditionalActions, iconRemoteView
                    )
                }
            }
        }

        builder.notification.icon = audioPlayer.placeholderArtRes
        builder.contentView = customNotificationView
        builder.bigContentView = customNotificationViewExpanded
        builder.style = null
        // When isNotificationOngoing is false, the flag is cleared and the notification can be
        // dismissed.
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, isNotificationOngoing)
        return builder
    }
}
