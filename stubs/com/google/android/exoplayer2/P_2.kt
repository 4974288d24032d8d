// Stand-in for ExoPlayer's renamed Format.Builder.
package com.google.android.exoplayer2

/**
 * Plain fields only, with no setters or build step.
 */
class P_2 {
    @JvmField var a: String? = null
    @JvmField var k: String? = null
    @JvmField var d = 0
    @JvmField var c: String? = null
    @JvmField var C = 0
    @JvmField var m: List<ByteArray>? = null
}
