// Stand-in for Play services' app set ID shared store (one per process, on the application context).
package appset

import android.content.Context

class AppSetStore(@JvmField val context: Context) {
    companion object {
        @JvmField var instance: AppSetStore? = null
    }
}
