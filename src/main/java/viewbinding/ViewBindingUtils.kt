/*
 * Passes child-view lookups by id to ViewFinder and returns the result as a plain View.
 */
package viewbinding

import android.view.View

object ViewBindingUtils {
    @JvmStatic
    fun findChildViewById(id: Int, rootView: View): View? = ViewFinder.findChildViewById<View>(id, rootView)
}
