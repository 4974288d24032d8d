// Stand-in for PhotoView's PhotoViewAttacher (renamed): scale and the support matrix.
package photo

import android.graphics.Matrix

class PhotoAttacher {
    @JvmField var maxScale = 3f
    @JvmField val suppMatrix = Matrix()
    /**
     * This is always 1 here, while PhotoView's attacher derives the scale from the support matrix.
     */
    fun getScale() = 1f
    fun checkAndDisplayMatrix() {}
}
