// Stand-in for renamed androidx.viewbinding.ViewBindings: finds a view among the root's children.
package viewbinding

import android.view.View
import android.view.ViewGroup

object ViewFinder {
    @JvmStatic
    fun <T : View> findChildViewById(id: Int, rootView: View): T? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            rootView.getChildAt(i).findViewById<T>(id)?.let { return it }
        }
        return null
    }
}
