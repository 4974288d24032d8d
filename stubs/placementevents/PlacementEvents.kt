// Stand-in for the location-placement SDK listeners.
package placementevents

import app.admob.AdmobAd
import com.adsource.lib.provider.ResultCallback

class PlacementListener

class PreloadListener(val admob: AdmobAd, val callback: ResultCallback)
