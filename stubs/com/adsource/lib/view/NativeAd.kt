// Stand-in for the ad library's native-ads-in-list helper (com.adsource.lib.view.NativeAdHelper) and its ad slot view.
package com.adsource.lib.view

import android.view.View
import android.view.ViewGroup
import com.adsource.lib.AdManager
import com.adsource.lib.BaseAd

/** A row's ad place: shown while it holds an ad. */
class NativeAdSlot(val container: ViewGroup? = null) {
    var version = 0
    fun setActive(active: Boolean) {
        container?.visibility = if (active) View.VISIBLE else View.GONE
    }
}

/** Native ads in a list: the ad goes into the slot of the first row and of every interval-th row after it, while ads are on. */
class NativeAdHelper(private val ad: BaseAd? = null, private val manager: AdManager? = null) {
    class Config(val version: Int = 0, val firstPosition: Int = 0, val interval: Int = 0)
    inner class Controller { fun canShow(force: Boolean) = manager?.adsEnabled == true }
    inner class Binder {
        fun bind(slot: NativeAdSlot): Boolean {
            val container = slot.container ?: return false
            val shown = container.getChildAt(0) as? NativeAdDisplay
            if (shown?.adShown == true) return true.also { slot.setActive(true) }
            val display = shown ?: NativeAdDisplay(container.context).also { container.addView(it) }
            ad?.show(display, null, null)
            slot.setActive(display.adShown == true)
            return display.adShown == true
        }
    }

    var enabled = ad != null
    val controller = Controller()
    val config = Config(interval = 10)
    var version = 0
    var firstPosition = 0
    var interval = 10
    val shouldShowAd: (Int, Int) -> Any = { position, _ ->
        position == firstPosition || interval > 0 && position > firstPosition && (position - firstPosition) % interval == 0
    }
    val binder = Binder()

    init {
        ad?.load()
    }
}
