/*
 * Runs the same add-and-save steps as the add button, but starts them from the keyboard's Done
 * action. Any other editor action returns false and is left to default handling.
 */
package com.code.app.view.main.listinput

import adapter.ListInputAdapter
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.ui.binding.ListInputBinding
import com.code.app.view.custom.EmptyMessageView
import com.code.app.view.more.settings.SaveListPreferenceAction
import helpers.ListItemAdder

class EditorActionListener(
    private val validator: ((String)->Boolean)?,
    private val transformer: ((String)->String)?,
    private val adapter: ListInputAdapter,
    private val onItemsChanged: SaveListPreferenceAction,
    private val binding: ListInputBinding
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val text = v.text?.toString()?.trim() ?: ""
            // Comparing with false treats a missing validator as valid, which gives the same
            // result as the elvis-to-true form in the click listener.
            val isValid = validator?.invoke(text) != false
            if (isValid) {
                val transformedText = transformer?.invoke(text) ?: text
                ListItemAdder.addItem(transformedText, adapter)
                binding.editText.setText("")
                val emptyMessageView = binding.emptyLayout.emptyView as EmptyMessageView
                emptyMessageView.setVisibility(View.GONE)
                onItemsChanged.invoke(adapter.data)
            }
            // Done counts as handled even when the text is rejected. In that case the field keeps
            // its text, because it is cleared only on success.
            return true
        }
        return false
    }
}
