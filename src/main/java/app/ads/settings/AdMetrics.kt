package app.ads.settings

import android.content.Context

/** The ad settings the ad controllers share; nothing reads from it. */
class AdMetrics(val context: Context)
