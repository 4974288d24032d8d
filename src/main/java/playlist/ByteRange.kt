/*
 * NONE uses length -1, so it reads as the whole resource at offset 0.
 */
package playlist

/**
 * A segment's byte range from #EXT-X-BYTERANGE:length@offset; a length of 0 or less means the whole resource.
 */
data class ByteRange(val length: Int, val offset: Int) {
    companion object {
        val NONE = ByteRange(-1, 0)
    }
}
