/*
 * Exercises the list input screen without a fragment. The add button listener and the keyboard
 * Done listener share one adapter, one binding and one SaveListPreferenceAction, so both paths
 * append to the same list and save to the same preferences. Entered text is trimmed before the
 * check: blank text is refused and left in the field, while accepted text clears the field. A
 * second view model over the same preferences file then reloads what was saved.
 */
package com.code.app.view.main.listinput

import adapter.ListInputAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.ListInputBinding
import com.code.app.R
import com.code.app.view.more.settings.SaveListPreferenceAction
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListInputTest {
    private val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar) }.setup().get()

    /**
     * Each call builds a new view model over the same named preferences file, so a later one sees
     * what an earlier one saved.
     */
    private fun viewModel() = ListInputViewModel().apply {
        prefs = activity.getSharedPreferences("list_input", Context.MODE_PRIVATE)
        context = activity
    }

    @Test
    fun listInputAddsTitlesRejectsEmptySavesAndReloads() {
        val binding = ListInputBinding(LayoutInflater.from(activity).inflate(R.layout.list_input, null))
        val adapter = ListInputAdapter()
        val save = SaveListPreferenceAction(viewModel())
        val notEmpty: (String) -> Boolean = { it.isNotEmpty() }
        val add = AddItemClickListener(notEmpty, null, adapter, save, binding)
        val done = EditorActionListener(notEmpty, null, adapter, save, binding)

        binding.editText.setText(" first ")
        add.onClick(null)
        binding.editText.setText("   ")
        add.onClick(null)
        // Whitespace alone trims to empty, fails notEmpty, and stays in the field untouched.
        assertEquals("   ", binding.editText.text.toString())
        binding.editText.setText("second")
        // Returning true means the listener consumed the Done action.
        assertEquals(true, done.onEditorAction(binding.editText, EditorInfo.IME_ACTION_DONE, null))

        assertEquals(listOf("first", "second"), adapter.data.map { it.title })
        assertEquals("", binding.editText.text.toString())
        assertEquals(View.GONE, binding.emptyLayout.emptyView.visibility)
        val prefs = activity.getSharedPreferences("list_input", Context.MODE_PRIVATE)
        // Titles are saved joined by commas, under the key named by pref_play_start_music.
        assertEquals("first,second", prefs.getString(activity.getString(R.string.pref_play_start_music), null))

        val reloaded = viewModel()
        reloaded.reload()
        // reload splits the saved string back into items and publishes them through reset.
        assertEquals(listOf(ListInputItem("first"), ListInputItem("second")), reloaded.reset.value)
    }
}
