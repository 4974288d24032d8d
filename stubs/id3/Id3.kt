// Stand-ins for ExoPlayer's Id3Decoder and its frame predicate (renamed; decodes no frames).
package id3

interface FramePredicate

class TagDecoder(val framePredicate: FramePredicate?) {
    fun decode(size: Int, data: ByteArray): metadata.TagMetadata? = null
}
