// Stand-in for Glide's BitmapPool under an obfuscated name (bitmaps.BitmapSource)
package bitmaps

import android.graphics.Bitmap

interface BitmapSource {
    fun createBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap
    fun createPlaceholderBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap
    fun recycleBitmap(bitmap: Bitmap)
}
