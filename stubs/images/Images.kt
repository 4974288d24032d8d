// Stand-ins for an image loader's bitmap callback and load task.
package images

import android.graphics.Bitmap

interface BitmapCallback {
    fun onBitmapLoaded(bitmap: Bitmap?)
}

class ImageTask {
    @JvmField var holder: Any? = null

    fun complete() {}
}
