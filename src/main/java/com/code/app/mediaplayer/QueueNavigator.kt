/*
 * Feeds the media session its queue and skip actions from the player's timeline. publishQueue
 * takes the current index, then alternately appends one index from timeline.e and prepends one
 * from timeline.k. It stops at the cap or when both sides return -1. Every entry goes through
 * getMediaDescription, which turns a playlist item into a session description and also requests
 * that item's artwork. getAvailableActions turns checks on the timeline and player into action
 * bits. activeQueueItemId tracks the last published current index.
 */
package com.code.app.mediaplayer

import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.y_2
import com.google.android.exoplayer2.F0_2
import com.google.android.exoplayer2.R0_2
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections

/**
 * Publishes a window of up to 10 queue items around the current one to the media session.
 */
class QueueNavigator(
    val playback: PlaybackController,
    val session: y_2,
) {

    /**
     * One scratch object is filled by timeline.n on each call instead of allocating a new one.
     */
    val window = R0_2()

    fun getMediaDescription(player: F0_2, index: Int): MediaDescriptionCompat {
        // An out-of-range index, such as -1 or playlist.size, yields an empty description instead
        // of throwing.
        if (index >= 0 && index < playback.playlist.size) {
            val mediaItem = playback.playlist[index]
            playback.loadArtworkForItem(mediaItem, index, null)

            val extras = Bundle()
            // toInt keeps only the low 32 bits, so durations above Int.MAX_VALUE milliseconds do
            // not come through intact.
            extras.putInt(MediaMetadataCompat.METADATA_KEY_DURATION, mediaItem.durationMs.toInt())
            extras.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaItem.artist)

            return MediaDescriptionCompat(
                mediaItem.id.toString(),
                mediaItem.title,
                mediaItem.artist,
                null, null, null,
                extras,
                mediaItem.buildUri(),
            )
        }
        return MediaDescriptionCompat.Builder().build()
    }

    fun getAvailableActions(player: F0_2): Long {
        val timeline = player.a0()
        val canSkipToQueueItem: Boolean
        val hasPrevious: Boolean
        val hasNext: Boolean

        // In this case all three flags are false, so the result is 0.
        if (timeline.p() || player.c()) {
            canSkipToQueueItem = false
            hasPrevious = false
            hasNext = false
        } else {
            val windowIndex = player.T()
            timeline.n(windowIndex, window)
            // Skipping to a queue item is offered only when timeline.o() is above 1.
            canSkipToQueueItem = timeline.o() > 1
            hasPrevious = (player.U(5) || !window.a() || player.U(6))
            hasNext =
                (window.a() && window.K || player.U(8))
        }

        // Session action bits: skip to queue item (4096), previous (0x10), next (0x20)
        var actions = if (canSkipToQueueItem) PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM else 0L

        if (hasPrevious) actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        if (hasNext) actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT

        return actions
    }

    fun publishQueue(player: F0_2) {
        val timeline = player.a0()
        if (timeline.p()) {
            session.g(Collections.emptyList())
            activeQueueItemId = -1L
            return
        }

        val pastItems = ArrayDeque<MediaSessionCompat.QueueItem>()
        // Example: timeline.o() of 25 caps the queue at 10 items, and 4 caps it at 4.
        val maxDescriptions = minOf(10, timeline.o())

        val currentIndex = player.T()
        // Queue ids are the timeline indices themselves, so the id published as active is the
        // current index.
        val queueId = currentIndex.toLong()

        val currentItem = getMediaDescription(player, currentIndex)
        pastItems.add(MediaSessionCompat.QueueItem(currentItem, queueId))

        val repeatMode = 0
        var previousIndex = currentIndex
        var nextIndex = currentIndex
        val shuffleMode = player.c0()

        // With both sides open, each pass adds up to two items, one at the end and one at the
        // front. A side stops for good once it returns -1.
        while ((previousIndex != -1 || nextIndex != -1) && pastItems.size < maxDescriptions) {
            if (nextIndex != -1) {
                nextIndex = timeline.e(nextIndex, repeatMode, shuffleMode)
                if (nextIndex != -1) {
                    pastItems.add(
                        MediaSessionCompat.QueueItem(
                            getMediaDescription(player, nextIndex),
                            nextIndex.toLong(),
                        )
                    )
                }
            }
            // Size is checked again so the prepend cannot push past the cap after the append just
            // reached it.
            if (previousIndex != -1 && pastItems.size < maxDescriptions) {
                previousIndex = timeline.k(previousIndex, repeatMode, shuffleMode)
                if (previousIndex != -1) {
                    pastItems.addFirst(
                        MediaSessionCompat.QueueItem(
                            getMediaDescription(player, previousIndex),
                            previousIndex.toLong(),
                        )
                    )
                }
            }
        }

        // The deque is copied into a list before being handed to the session.
        session.g(ArrayList(pastItems))
        activeQueueItemId = queueId
    }

    /**
     * The value is -1 until a non-empty timeline is published, and again after publishing an empty
     * one.
     */
    var activeQueueItemId: Long = -1L
}
