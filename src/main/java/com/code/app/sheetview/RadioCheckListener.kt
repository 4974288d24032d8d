/*
 * There is one listener per radio group, and groupTag tells the callback which group changed.
 */
package com.code.app.sheetview

import android.widget.RadioGroup

/**
 * Reports a checked radio button to the sheet's callback with the group's tag and the checked id
 * (the button's string resource).
 */
class RadioCheckListener(private val sheetView: SheetView, private val groupTag: String) : RadioGroup.OnCheckedChangeListener {
    /**
     * as? only checks that callback is a two-argument function; a null or different callback
     * reports nothing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        (sheetView.callback as? (String, Int) -> Unit)?.invoke(groupTag, checkedId)
    }
}
