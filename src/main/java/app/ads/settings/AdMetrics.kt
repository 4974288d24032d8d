package app.ads.settings

import android.content.Context

/** Stand-in for the ad metrics the ad controllers share (ads are not rebuilt). */
class AdMetrics(val context: Context)
