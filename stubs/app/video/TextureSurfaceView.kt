// Stand-in for ExoPlayer's renamed spherical surface view (surface release).
package app.video

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.concurrent.CopyOnWriteArrayList

class TextureSurfaceView {
    @JvmField var surface: Surface? = null
    @JvmField var surfaceTexture: SurfaceTexture? = null
    @JvmField val listeners = CopyOnWriteArrayList<Any>()
}
