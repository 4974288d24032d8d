// Stand-ins for Glide's Encoder, Option.CacheKeyUpdater and Options (renamed).
package encoding

import java.io.File
import java.security.MessageDigest

class EncodeOptions

interface FileEncoder {
    fun encode(data: Any, file: File, options: EncodeOptions): Boolean
}

interface KeyUpdater {
    fun update(keyBytes: ByteArray, value: Any, digest: MessageDigest)
}
