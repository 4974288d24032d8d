// Stand-in for Lottie's Utils.applyTrimPathIfNeeded (renamed); draws nothing.
package drawing

import android.graphics.Path

object PathUtils {
    @JvmStatic fun applyTrimPath(path: Path, start: Float, end: Float, offset: Float) {}
}
