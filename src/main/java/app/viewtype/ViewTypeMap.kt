/*
 * getItemType only applies the supplied function; layouts starts empty, keyed by type, for callers
 * to fill.
 */
package app.viewtype

import android.util.SparseIntArray

/** Row types of a list with several layouts: the type of an item and the layout of each type. */
class ViewTypeMap(private val typeOf: (Any) -> Int) {
    val layouts = SparseIntArray()

    fun getItemType(item: Any): Int = typeOf(item)
}
