// Stand-in for Glide's GifDrawable, its state and frame loader (renamed), holding the GIF's raw bytes.
package gif

import java.nio.ByteBuffer

class GifDrawable(@JvmField val state: State) {
    class State(@JvmField val frameLoader: Any?)
}

class GifFrameLoader(@JvmField val decoder: Decoder) {
    class Decoder(@JvmField val rawData: ByteBuffer)
}
