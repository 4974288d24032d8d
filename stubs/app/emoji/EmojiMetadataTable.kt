// Stand-in for emoji2's flatbuffer metadata table (buffer, table position, vtable start and size).
package app.emoji

import java.nio.ByteBuffer

class EmojiMetadataTable {
    @JvmField var byteBuffer: ByteBuffer? = null
    @JvmField var tablePosition = 0
    @JvmField var vtableStart = 0
    @JvmField var vtableSize = 0
}
