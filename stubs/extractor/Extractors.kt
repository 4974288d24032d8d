// Stand-ins for ExoPlayer's ExtractorsFactory, Extractor and ExtractorInput (renamed).
package extractor

class ExtractorRegistry {
    /**
     * Adds no extractors, while ExoPlayer's factory appends those for the file type.
     */
    fun addExtractorsForFileType(fileType: Int, extractors: MutableList<MediaExtractor>) {}

    companion object {
        @JvmField val FILE_TYPE_ORDER = IntArray(16) { it }
    }
}

interface MediaExtractor {
    fun sniff(input: StreamInput): Boolean
    fun init(output: Any?)
}

class StreamInput(val input: upstream.DataReader, @JvmField val position: Long, val length: Long) {
    @JvmField var peekPosition = 0
}
