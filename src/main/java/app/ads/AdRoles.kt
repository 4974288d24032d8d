// The ad roles the graph builds over the shared metrics; each only holds them.
package app.ads

import app.ads.settings.AdMetrics

class AdHandler(val metrics: AdMetrics)

class AdController(val metrics: AdMetrics)

class AdManager(val metrics: AdMetrics)
