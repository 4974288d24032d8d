/*
 * Builds sheets on a themed AppCompatActivity and checks what they put into their container: a
 * section header, text items, tagged rows, a radio group and a footer. texts reads rows back by
 * walking the view tree depth first in child order, so the list assertions also check row order.
 * Showing and dismissing the dialog go through the main looper, so each show or click is followed
 * by idling it before the dialog is inspected. A last test checks that the exit confirmation
 * layout's button finishes the activity.
 */
package com.code.app.sheetview

import android.os.Looper
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SheetViewTest {
    /**
     * The theme is applied before setup creates the activity, because Material components inflated
     * later require a MaterialComponents theme.
     */
    private val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar) }.setup().get()

    /**
     * Recurses through every ViewGroup. Buttons and radio buttons are TextViews, so their labels
     * count, while images and other leaves add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun sheetShowsTitleItemsRadioGroupAndFooterAndReportsTappedItem() {
        val sheet = com.bumptech.glide.e_2.c(activity)
        val tapped = ArrayList<String>()
        sheet.addSectionHeader(R.string.dialog_instructions_playback_title)
        sheet.addTextResource(R.string.download_dialog_queued, onClickBlock = { tapped.add("queued") })
        sheet.addItem("Second", 0, false, null, null, null, null, null, null) { tapped.add("second") }
        sheet.addRadioButton(R.string.download_dialog_failed, false, "status")
        sheet.addRadioButton(R.string.download_dialog_complete, true, "status")
        sheet.setFooterResource(R.string.file_not_found)
        sheet.show(null)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(sheet.dialog!!.isShowing)
        val container = sheet.container!!
        // The radio buttons add their labels as TextViews, so Failed and Complete follow the items
        // in the order they were added.
        assertEquals(listOf("Start-up playlist", "Queued", "Second", "Failed", "Complete"), texts(container))
        val group = container.findViewWithTag<RadioGroup>("status")
        // Each radio button uses its string resource id as its view id, so the checked id equals
        // the resource of the button added as checked.
        assertEquals(R.string.download_dialog_complete, group.checkedRadioButtonId)
        assertEquals(View.VISIBLE, sheet.footerText!!.visibility)
        assertEquals("File not found", sheet.footerText!!.text.toString())

        // Picks the direct child of the container whose only text is Second, which is the row that
        // carries the click block.
        val second = (0 until container.childCount).map { container.getChildAt(it) }.first { texts(it) == listOf("Second") }
        second.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("second"), tapped)
        // The tap runs the item's block and then dismisses the sheet, which leaves dialog null.
        assertNull(sheet.dialog)
    }

    @Test
    fun itemsOfOneTagShowSideBySideInOneRow() {
        val sheet = com.bumptech.glide.e_2.c(activity)
        // Both items carry the tag "pair", so they share one row that can be found by that tag.
        sheet.addItem("Left", 0, false, null, "pair", null, 1f, 16, null, null)
        sheet.addItem("Right", 0, false, null, "pair", null, 1f, 16, null, null)
        val row = sheet.container!!.findViewWithTag<ViewGroup>("pair")
        assertEquals(listOf("Left", "Right"), texts(row))
        // The first item gives up half of the gap between the two
        assertEquals(8, (row.getChildAt(0).layoutParams as LinearLayout.LayoutParams).marginEnd)
        // The second item takes the other half as its start margin, so 8 + 8 adds back up to the
        // gap of 16.
        assertEquals(8, (row.getChildAt(1).layoutParams as LinearLayout.LayoutParams).marginStart)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun textSizeIsScaledFromSpOnce() {
        val sheet = com.bumptech.glide.e_2.c(activity)
        sheet.addText("Note", false, null, null, null, null, null, 16f, null, false, null)
        // The text just added is the container's last child.
        val text = sheet.container!!.getChildAt(sheet.container!!.childCount - 1) as TextView
        // At xhdpi with a font scale of 1, 16 sp is 32 px; scaling twice would give 64 px and fail
        // the 0.01 tolerance.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, activity.resources.displayMetrics), text.textSize, 0.01f)
    }

    @Test
    fun sheetClosedByBackKeyTellsItsListenerItWasCancelled() {
        val sheet = com.bumptech.glide.e_2.c(activity)
        sheet.addTextResource(R.string.download_dialog_queued)
        val cancelled = ArrayList<Boolean>()
        sheet.show { _, wasCancelled -> cancelled.add(wasCancelled) }
        shadowOf(Looper.getMainLooper()).idle()
        // The back key cancels the shown dialog rather than dismissing it from code, so the
        // listener's second argument must be true.
        sheet.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
        // A single entry also shows the listener ran exactly once.
        assertEquals(listOf(true), cancelled)
    }

    @Test
    fun exitConfirmationButtonFinishesActivity() {
        // The layout is inflated with the activity's context and no parent. isFinishing is false
        // before the click, so the change to true comes from the button.
        val view = LayoutInflater.from(activity).inflate(R.layout.bottom_dialog_exit_confirmation, null)
        assertFalse(activity.isFinishing)
        view.findViewById<View>(R.id.confirm_exit_button).performClick()
        assertTrue(activity.isFinishing)
    }
}
