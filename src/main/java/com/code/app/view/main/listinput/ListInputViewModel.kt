/*
 * Saves the entries as one comma-joined string in preferences and loads them back into the base
 * list's reset value. Both prefs and context must be assigned before saveChanged or reload is
 * called.
 */
package com.code.app.view.main.listinput

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import app.download.list.BaseListViewModel
import com.code.app.R
import kotlinx.coroutines.launch

class ListInputViewModel : BaseListViewModel() {
    lateinit var prefs: SharedPreferences
    lateinit var context: Context
    override fun fetch() {}

    fun saveChanged(items: List<ListInputItem>) {
        prefs.edit {
            // Only titles are stored, so icons are lost. A title with a comma splits on reload:
            // "a,b" and "c" save as "a,b,c" and return as three items.
            putString(context.getString(R.string.pref_play_start_music), items.joinToString(",") { it.title })
        }
    }

    override fun reload() {
        loadItemList()
    }

    private fun loadItemList() = viewModelScope.launch {
        // A missing key gives an empty list, and empty pieces are filtered out, so an empty string
        // also loads as no items.
        val newItems = prefs.getString(context.getString(R.string.pref_play_start_music), null)?.let { packagesString ->
            packagesString.split(",").filter { it.isNotEmpty() }.map { pkg ->
                ListInputItem(title = pkg)
            }
        } ?: emptyList()
        reset.value = newItems.toMutableList()
    }
}
