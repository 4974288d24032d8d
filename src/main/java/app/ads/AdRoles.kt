// Plain stand-ins for the ad roles the graph builds over the shared metrics (ads are not rebuilt).
package app.ads

import app.ads.settings.AdMetrics

class AdHandler(val metrics: AdMetrics)

class AdController(val metrics: AdMetrics)

class AdManager(val metrics: AdMetrics)
