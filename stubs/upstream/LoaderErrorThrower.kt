// Stand-in for ExoPlayer's LoaderErrorThrower (renamed).
package upstream

import java.io.IOException

interface LoaderErrorThrower {
    @Throws(IOException::class)
    fun maybeThrowError()
}
