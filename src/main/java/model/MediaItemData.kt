/*
 * Because this is a data class, equality and copies cover all six fields, artwork included;
 * duration and buildUri return stored values.
 */
package model

import android.net.Uri

/** One playlist entry of the media player. */
data class MediaItemData(
    val id: Long,
    val title: String?,
    val artist: String?,
    val uri: Uri,
    val durationMs: Long = 0L,
    val artwork: Any? = null,
) {
    val duration get() = durationMs

    fun buildUri() = uri
}
