/*
 * Loads an AdmobNativeAd and drains the main looper so the load finishes. It then shows the ad in
 * an expanded NativeAdDisplay and checks the layout chosen and the texts bound into it.
 */
package app.admob

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.adsource.lib.AdConfig
import com.adsource.lib.AdType
import com.code.app.R
import com.adsource.lib.view.NativeAdDisplay
import com.google.android.gms.internal.ads.Xa_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdmobNativeAdTest {

    @Test
    fun loadedAdIsBoundIntoChosenLayout() {
        val context = RuntimeEnvironment.getApplication()
        val nativeAd = AdmobNativeAd(context, AdConfig("native-unit", AdType.Native, 2), null)
        nativeAd.load()
        // Idling the main looper runs the queued load callbacks before isLoaded is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(nativeAd.isLoaded())
        // peek leaves the ad in the queue, and the size check at the end confirms that show did
        // not remove it.
        val ad = nativeAd.ads.peek() as Xa_2

        val display = NativeAdDisplay(context, expanded = true)
        nativeAd.show(display, null, null)

        val holder = display.holder!!
        // An expanded display is expected to inflate native_ad_large and store its id in the root
        // view's tag.
        assertEquals(R.layout.native_ad_large, holder.root.tag)
        // The headline, body and call-to-action views must hold the same texts the loaded ad
        // exposes.
        assertEquals(ad.a.zzq(), holder.headlineView!!.text.toString())
        assertEquals(ad.a.e(), holder.bodyView!!.text.toString())
        assertEquals(ad.a.g(), holder.callToActionView!!.text.toString())
        assertEquals(true, display.adShown)
        assertEquals(1, nativeAd.ads.size)
    }
}
