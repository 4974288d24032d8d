// Stand-ins for Glide's renamed decode callbacks and its buffered, markable input stream.
package bitmap

interface DecodeListener {
    fun onBoundsDecoded()
    fun onDecoded(pool: com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool, bitmap: android.graphics.Bitmap?)
}

class MarkableStream(@JvmField val buffer: ByteArray) {
    @JvmField var markLimit = 0
}
