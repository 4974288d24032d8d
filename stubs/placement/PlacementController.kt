// Stand-in for the location-placement SDK controller used by AdmobAd type 2.
package placement

import placementevents.PlacementListener
import placementsdk.PlacementClient

class PlacementController(val listener: PlacementListener) {
    val client: Lazy<Any> = lazy { PlacementClient() }
    fun onSdkUnavailable(load: Boolean) = Unit
}
