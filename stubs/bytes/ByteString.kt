// Stand-in for Okio's ByteString under an obfuscated name (bytes.ByteString)
package bytes

class ByteString(val data: ByteArray) {
    var utf8: String? = null
}
