// Stand-in for the banner library's adapter view registry.
package banneradapter

import android.util.SparseArray

class ViewEntry {
    var item: Any? = null
    var listener: Any? = null
    fun recycle() = Unit
}

class ViewRegistry {
    var callback: Any? = null
    val entries = SparseArray<Any>()
}
