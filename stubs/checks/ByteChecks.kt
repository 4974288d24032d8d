// Stand-in for Okio's offset/count check under an obfuscated name (checks.ByteChecks)
package checks

object ByteChecks {
    @JvmStatic fun checkOffsetAndCount(size: Int, offset: Int, count: Int) {
        if (offset or count < 0 || offset > size || size - offset < count) throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$count")
    }
}
