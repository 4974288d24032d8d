/*
 * Passes each changed list straight to the view model's saveChanged, once per invocation; the
 * saving itself happens in the view model.
 */
package com.code.app.view.more.settings

import com.code.app.view.main.listinput.ListInputItem
import com.code.app.view.main.listinput.ListInputViewModel

/**
 * Saves the edited list to its preference whenever the list changes.
 */
class SaveListPreferenceAction(private val viewModel: ListInputViewModel) : (List<ListInputItem>) -> Unit {
    override fun invoke(items: List<ListInputItem>) {
        viewModel.saveChanged(items)
    }
}
