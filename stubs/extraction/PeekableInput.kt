// Stand-in for ExoPlayer's ExtractorInput peek calls (renamed).
package extraction

interface PeekableInput {
    var peekPosition: Int
    fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean
    fun advancePeekPosition(length: Int, allowEndOfInput: Boolean): Boolean
}
