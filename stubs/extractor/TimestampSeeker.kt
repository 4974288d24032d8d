// Stand-ins for ExoPlayer's BinarySearchSeeker's TimestampSeeker and TimestampSearchResult.
package extractor

import com.google.android.exoplayer2.extractor.ExtractorInput

interface TimestampSeeker {
    fun searchForTimestamp(input: ExtractorInput, targetTimestamp: Long): SearchResult
    fun onSeekFinished()
}

class SearchResult(@JvmField val type: Int, @JvmField val timestamp: Long, @JvmField val position: Long) {
    companion object {
        @JvmField val NONE = SearchResult(-3, -9223372036854775807L, -1L)
    }
}
