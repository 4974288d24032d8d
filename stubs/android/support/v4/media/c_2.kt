// Stand-in for androidx.media's obfuscated MediaMetadataCompat.Builder (android.support.v4.media.c_2)
package android.support.v4.media

import android.graphics.Bitmap
import android.os.Bundle

class c_2 {
    @JvmField val a = Bundle()
    /**
     * Unlike MediaMetadataCompat.Builder, no IllegalArgumentException for a known key of another
     * type.
     */
    fun a(key: String, value: Bitmap) = a.putParcelable(key, value)
    fun b(key: String, value: Long) = a.putLong(key, value)
    fun c(key: String, value: CharSequence?) = a.putCharSequence(key, value)
}
