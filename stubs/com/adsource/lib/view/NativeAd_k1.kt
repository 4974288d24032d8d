// Stand-in for the ad library's native-ads-in-list helper (com.adsource.lib.view.NativeAdHelper) and its ad slot view.
package com.adsource.lib.view

class NativeAdSlot {
    var version = 0
    fun setActive(active: Boolean) {}
}

class NativeAdHelper {
    class Config(val version: Int = 0, val firstPosition: Int = 0, val interval: Int = 0)
    class Controller { fun canShow(force: Boolean) = false }
    class Binder { fun bind(slot: NativeAdSlot) = false }

    var enabled = false
    val controller = Controller()
    val config = Config()
    var version = 0
    var firstPosition = 0
    var interval = 0
    val shouldShowAd: (Int, Int) -> Any = { _, _ -> false }
    val binder = Binder()
}
