/*
 * Loads a banner into a hidden DefaultBannerAdDisplayView and records each (result, code)
 * callback. A success must add the ad view and make the display visible. An empty unit id must
 * report failure and leave the display empty.
 */
package app.admob

import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.adsource.lib.AdManager
import com.adsource.lib.AdUnitConfig
import com.adsource.lib.DefaultBannerAdDisplayView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerAdLoaderTest {

    private fun load(adUnitId: String): Pair<DefaultBannerAdDisplayView, List<Pair<Int, Int>>> {
        val context = RuntimeEnvironment.getApplication()
        // The display starts GONE, so the success test can see that loading made it visible.
        val display = DefaultBannerAdDisplayView(context).apply { visibility = View.GONE }
        val results = ArrayList<Pair<Int, Int>>()
        BannerAdLoader(context, AdUnitConfig(adUnitId), AdManager())
            .loadBanner(display, { result, code -> results.add(result to code) }, mapOf("collapsible_banner" to true))
        // Idling the main looper delivers the load callbacks before the results are read.
        shadowOf(Looper.getMainLooper()).idle()
        return display to results
    }

    @Test
    fun loadedBannerLandsInDisplayAndReportsSuccess() {
        val (display, results) = load("banner-unit")
        // On success exactly one callback is expected, with result 0 and code 0.
        assertEquals(listOf(0 to 0), results)
        assertEquals(1, display.childCount)
        assertTrue(display.getChildAt(0) is G4.g_2)
        assertEquals(View.VISIBLE, display.visibility)
    }

    @Test
    fun failedBannerReportsMinusOneWithCode() {
        val (display, results) = load("")
        // The empty unit id gives result -1 and code 1, and no child is added.
        assertEquals(listOf(-1 to 1), results)
        assertEquals(0, display.childCount)
    }
}
