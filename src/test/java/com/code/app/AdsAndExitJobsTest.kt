package com.code.app

import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.startup.InitializationProvider
import com.code.app.view.main.MainActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsAndExitJobsTest {
    /** Placeholder ads shown over this activity (earlier tests' applications stay observers of the one process lifecycle). */
    private fun ActivityController<MainActivity>.appOpenAdsShown() =
        ShadowDialog.getShownDialogs().count { shadowOf(it).title == "Ad" && (it.context as ContextWrapper).baseContext === get() }

    /** Leaves the app long enough for the process lifecycle to stop, then comes back. */
    private fun backgroundAndBack(controller: ActivityController<MainActivity>) {
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        controller.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun appOpenAdShowsWhenTheAppComesToTheForegroundButNotWhileTheLinkDialogIsOpen() {
        // The startup provider (declared in the manifest) starts the process lifecycle, as the system does.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(1, controller.appOpenAdsShown())

        controller.get().openLink(null)
        val linkDialog = ShadowDialog.getLatestDialog() as AlertDialog
        backgroundAndBack(controller)
        assertEquals(1, controller.appOpenAdsShown())

        linkDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        backgroundAndBack(controller)
        assertEquals(2, controller.appOpenAdsShown())
    }

    @Test
    @Suppress("DEPRECATION")
    fun backOnTheMainScreenAsksToExitAndConfirmingFinishes() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onBackPressed()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        assertFalse(activity.isFinishing)

        sheet.findViewById<View>(R.id.confirm_exit_button)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
