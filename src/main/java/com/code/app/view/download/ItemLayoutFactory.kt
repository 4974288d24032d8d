/*
 * Maps item types to layout resources; a second addLayout for the same type replaces the first
 * layout.
 */
package com.code.app.view.download

/** Row layouts of a list, keyed by item type. */
class ItemLayoutFactory(val defaultType: Int) {
    val layouts = HashMap<Int, Int>()

    fun addLayout(type: Int, layoutRes: Int) {
        layouts[type] = layoutRes
    }
}
