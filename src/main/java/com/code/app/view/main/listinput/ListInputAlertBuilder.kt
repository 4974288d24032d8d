/*
 * Sets up a non-cancelable dialog with fixed instruction strings, the list input layout as its
 * body and a single OK button.
 */
package com.code.app.view.main.listinput

import app.ui.binding.ListInputBinding
import com.code.app.R
import dialog.AlertBuilder

class ListInputAlertBuilder(private val mainView: ListInputBinding) : (AlertBuilder) -> Unit {
    private val title: Int = R.string.dialog_instructions_playback_title
    private val message: Int = R.string.dialog_instructions_playback_message

    override fun invoke(alert: AlertBuilder) {
        alert.titleRes = title
        alert.messageRes = message
        alert.cancelable = false
        // The body is the binding's root view, which holds the field and empty view that the add
        // listeners read and update.
        alert.customView = mainView.rootView
        alert.positiveButton(R.string.ok, null)
    }
}
