/*
 * Drives MainActivity under Robolectric to check the ad placements and the exit prompt. The
 * app-open ad shows on each return to the foreground, except while the link dialog is open. The
 * download list shows a native ad row and a banner, and the list menu offers a rewarded ad. Back
 * opens a bottom sheet that asks before exiting. Ads are recognised as shown dialogs titled Ad,
 * and a loopback HttpServer serves a small file so that the list has a row to carry the native ad.
 */
package com.code.app

import android.content.ContextWrapper
import android.Manifest
import android.os.Looper
import android.widget.TextView
import com.code.app.view.main.reward.RewardHelper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.robolectric.RuntimeEnvironment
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
        // The process lifecycle reports a stop only after a short delay, so the looper is advanced
        // 800 ms past it. Restart and resume then count as a return to the foreground.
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
        // The first start already counts as coming to the foreground, so one ad is shown.
        assertEquals(1, controller.appOpenAdsShown())

        // While the link dialog stays open, the return below must add no ad.
        controller.get().openLink(null)
        val linkDialog = ShadowDialog.getLatestDialog() as AlertDialog
        backgroundAndBack(controller)
        assertEquals(1, controller.appOpenAdsShown())

        // Once the dialog is closed, the next return shows a second ad, making two.
        linkDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        backgroundAndBack(controller)
        assertEquals(2, controller.appOpenAdsShown())
    }

    @Test
    fun downloadListShowsANativeAdRowAndABanner() {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/clip.mp4") { it.respond("video/mp4", byteArrayOf(1, 2, 3)) }
        server.start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = activity.openListed("http://127.0.0.1:${server.address.port}/clip.mp4")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick() // ads are off while the link dialog is open
        val list = activity.listFragment()
        val rows = list.getBinding().listView
        // The server stays up until the first row is on screen.
        waitFor("the first row") { rows.findViewHolderForAdapterPosition(0) != null }
        server.stop(0)

        // The native ad is expected at position 0 of the list and is found by id within that
        // item's view.
        val adRow = rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.row_native_ad)
        assertEquals(View.VISIBLE, adRow.visibility)
        assertTrue(adRow.findViewById<TextView>(R.id.native_ad_headline).text.startsWith("Ad"))
        val banner = list.getBinding().banner
        assertEquals(View.VISIBLE, banner.visibility)
        assertTrue(banner.getChildAt(0) is G4.g_2)
    }

    @Test
    fun rewardedAdFromTheListMenuGrantsItsRewardOnce() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.listFragment()
        // performIdentifierAction runs the menu item's handler as a tap on it would.
        list.getBinding().toolbar.menu.performIdentifierAction(R.id.menuDownloadListWatchAd, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val ad = ShadowDialog.getLatestDialog()
        assertEquals("Ad", shadowOf(ad).title)

        ad.dismiss() // watched to the end and closed
        shadowOf(Looper.getMainLooper()).idle()
        // One dismissal must leave the admob count in the RewardHelper preferences at exactly 1,
        // so the reward is neither lost nor granted twice.
        assertEquals(1, activity.getSharedPreferences(RewardHelper.PREFS, 0).getInt("admob", 0))
    }

    @Test
    @Suppress("DEPRECATION")
    fun backOnTheMainScreenAsksToExitAndConfirmingFinishes() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first back press only opens the exit sheet; the activity finishes only once the
        // sheet's confirm button is tapped.
        activity.onBackPressed()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        assertFalse(activity.isFinishing)

        sheet.findViewById<View>(R.id.confirm_exit_button)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
