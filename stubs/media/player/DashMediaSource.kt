// Stand-in for ExoPlayer's DashMediaSource (renamed): the manifest load state its loader callbacks read and write.
package media.player

import java.io.IOException

class DashMediaSource {
    @JvmField val loader = loading.LoadRunner()
    @JvmField var manifestFatalError: IOException? = null
}
