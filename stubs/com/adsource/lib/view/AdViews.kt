// Stand-in for the display views of com.adsource.lib (native ad display, view holders, ad list view).
package com.adsource.lib.view

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.adsource.lib.NativeAdSettings
import com.code.app.R

open class NativeAdDisplay(context: Context, val expanded: Boolean = false) : FrameLayout(context) {
    var settings: NativeAdSettings? = null
    var settingsListener: NativeAdSettingsListener? = null
    val adContainer: ViewGroup get() = this
    val holders = SparseArray<Any?>()
    val inflater: LayoutInflater get() = LayoutInflater.from(context)
    val style: Int = 0
    var holder: NativeAdViewHolder? = null
    var adShown: Boolean? = null

    fun onAdResult(shown: Boolean) {
        adShown = shown
    }
}

data class NativeAdSettingsListener(val display: NativeAdDisplay)

class NativeAdViewHolder(val root: View, val style: Int) {
    val adView: View? = root.findViewById(R.id.native_ad_view)
    val mediaView: View? = root.findViewById(R.id.native_ad_media)
    val headlineView: TextView? = root.findViewById(R.id.native_ad_headline)
    val bodyView: TextView? = root.findViewById(R.id.native_ad_body)
    val iconView: View? = root.findViewById(R.id.native_ad_icon)
    val callToActionView: TextView? = root.findViewById(R.id.native_ad_call_to_action)
    val adChoicesView: View? = root.findViewById(R.id.native_ad_choices)
    val ratingView: TextView? = root.findViewById(R.id.native_ad_rating)
}

class AdItemHolder(val iconView: View?, val mediaView: View?, val containerView: ViewGroup?)

class AdView(val container: ViewGroup) {
    val holders = SparseArray<Any?>()
    fun refresh(show: Boolean) = Unit
}
