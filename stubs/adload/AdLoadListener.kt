// Stand-in for the Google Mobile Ads load callback base.
package adload

import adcore.LoadFailure

abstract class AdLoadListener {
    abstract fun onFailed(error: LoadFailure)
    abstract fun onLoaded(ad: Any?)
}
