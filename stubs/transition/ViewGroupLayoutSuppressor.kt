// Stand-in for AndroidX transition's renamed ViewGroupUtils layout suppression, handing on to ViewGroup.suppressLayout.
package transition

import android.view.ViewGroup

object ViewGroupLayoutSuppressor {
    /**
     * There is no API 29 check here, while AndroidX falls back on older releases.
     */
    @JvmStatic
    fun suppressLayout(group: ViewGroup, suppress: Boolean) = group.suppressLayout(suppress)
}
