// Stand-in for ExoPlayer's renamed Format.
package com.google.android.exoplayer2

/**
 * Mutable fields with null, zero or empty defaults.
 */
open class Q_2 {
    @JvmField var N: String? = null
    @JvmField var e = 0
    @JvmField var d: String? = null
    @JvmField var f0 = 0
    @JvmField var P: List<ByteArray> = emptyList()
}
