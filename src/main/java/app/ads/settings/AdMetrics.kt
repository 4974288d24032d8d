package app.ads.settings

import android.content.Context

/** The ad settings the ad controllers share (their stand-in SDKs read nothing from it yet). */
class AdMetrics(val context: Context)
