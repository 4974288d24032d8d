// Stand-in for Google Mobile Ads public API (obfuscated AdListener, AdRequest, AdSize, AdView, LoadAdError, RequestConfiguration).
package G4

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.google.android.gms.ads.AdRequest

abstract class b_2 {
    open fun g() = Unit
    open fun h(error: j) = Unit
    open fun j() = Unit
    open fun k() = Unit
}

class e_2(val builder: AdRequest.Builder)

class f_2(val width: Int, val height: Int) {
    var d = false

    companion object {
        @JvmField val l = f_2(0, 0)
        @JvmField val j = f_2(300, 250)
    }
}

class j(@JvmField val b: Int, @JvmField val c: String?)

class p_2(val testDeviceIds: List<String>)

class AdCore {
    @JvmField var j: Any? = null
}

/** Loads a plain placeholder banner: an empty ad unit id fails with code 1 (invalid request). */
class g_2(context: Context) : ads.NativeAdView(context) {
    @JvmField val b = AdCore()
    private var adSize: f_2? = null
    private var adUnitId: String? = null
    private var listener: b_2? = null

    fun setAdSize(size: f_2) { adSize = size }
    fun setAdUnitId(id: String) { adUnitId = id }
    fun setAdListener(l: b_2) { listener = l }

    /**
     * Ignores the request and checks no ad size, whereas AdView.loadAd throws
     * IllegalStateException when the size or the unit id is unset.
     */
    fun b(request: e_2) {
        Handler(Looper.getMainLooper()).post {
            val l = listener ?: return@post
            if (adUnitId.isNullOrBlank()) {
                l.h(j(1, "Invalid ad unit id"))
            } else {
                removeAllViews()
                addView(TextView(context).apply { text = "Ad" })
                l.j()
            }
        }
    }
}
