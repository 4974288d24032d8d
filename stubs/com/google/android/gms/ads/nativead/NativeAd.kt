// Stand-in for Google Mobile Ads native ad views (NativeAdView, MediaView, AdChoicesView).
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import nativead.NativeAdHandle

class MediaView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class AdChoicesView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/**
 * Only maps asset views by name and stores the ad; no click or impression tracking is attached.
 */
class NativeAdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var nativeAd: NativeAdHandle? = null
    val assets = HashMap<String, View>()

    fun setMediaView(v: MediaView) { assets["media"] = v }
    fun setHeadlineView(v: View) { assets["headline"] = v }
    fun setBodyView(v: View) { assets["body"] = v }
    fun setIconView(v: View) { assets["icon"] = v }
    fun setCallToActionView(v: View) { assets["call_to_action"] = v }
    fun setAdChoicesView(v: AdChoicesView) { assets["ad_choices"] = v }
    fun setStarRatingView(v: View) { assets["rating"] = v }
    fun setNativeAd(ad: NativeAdHandle) { nativeAd = ad }
}
