// Stand-in for the Google Mobile Ads base ad view (destroyable view that holds a loaded ad).
package ads

import android.content.Context
import android.widget.FrameLayout

interface AdDestroyable {
    fun destroy()
}

open class NativeAdView(context: Context) : FrameLayout(context), AdDestroyable {
    override fun destroy() = removeAllViews()
}
