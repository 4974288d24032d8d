/*
 * Holds a parsed media playlist's total duration and its per-segment URLs, durations and byte
 * ranges.
 */
package playlist

import java.net.URL

data class MediaPlaylist(
    val totalDuration: Float,
    val segments: List<URL>,
    val durations: List<Float>,
    val byteRanges: List<ByteRange>
)
