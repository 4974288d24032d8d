// Stand-in for ExoPlayer's obfuscated ParserException (com.google.android.exoplayer2.w0_2).
package com.google.android.exoplayer2

class w0_2(message: String?, cause: Throwable?) : java.io.IOException(message, cause) {
    companion object {
        @JvmStatic
        fun a(message: String?, cause: Throwable?) = w0_2(message, cause)
    }
}
