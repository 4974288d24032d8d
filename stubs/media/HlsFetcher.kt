// Stand-in for Glide's VideoDecoder.MediaInitializer (renamed): sets a retriever's or an extractor's data source.
package media

import android.media.MediaExtractor
import android.media.MediaMetadataRetriever

interface HlsFetcher {
    fun initializeRetriever(retriever: MediaMetadataRetriever, source: Any)
    fun initializeExtractor(extractor: MediaExtractor, source: Any)
}
