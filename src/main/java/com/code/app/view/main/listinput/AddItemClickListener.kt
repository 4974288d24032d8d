/*
 * Handles a tap on the add button. It trims the field's text and runs the optional validator and
 * transformer on it. It then appends the result through ListItemAdder, clears the field, hides the
 * empty-list message and passes the adapter's data to the save action.
 */
package com.code.app.view.main.listinput

import adapter.ListInputAdapter
import android.view.View
import app.ui.binding.ListInputBinding
import com.code.app.view.custom.EmptyMessageView
import com.code.app.view.more.settings.SaveListPreferenceAction
import helpers.ListItemAdder

class AddItemClickListener(
    private val validator: ((String)->Boolean)?,
    private val transformer: ((String)->String)?,
    private val adapter: ListInputAdapter,
    private val onItemsChanged: SaveListPreferenceAction,
    private val binding: ListInputBinding
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val editText = binding.editText
        val text = editText.text?.toString()?.trim() ?: ""
        // A null validator accepts every input, including an empty string.
        val isValid = validator?.invoke(text) ?: true
        if (isValid) {
            val transformedText = transformer?.invoke(text) ?: text
            ListItemAdder.addItem(transformedText, adapter)
            editText.setText("")
            val emptyMessageView = binding.emptyLayout.emptyView as EmptyMessageView
            emptyMessageView.setVisibility(View.GONE)
            onItemsChanged.invoke(adapter.data)
        }
    }
}
