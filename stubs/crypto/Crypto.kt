// Stand-in for the selector decryption: the AES key comes from the native library, which is absent here, so nothing decodes and the result is "" (as MediaHelpers.decryptAes gives on failure).
package crypto

fun String.decryptAes(): String = ""
