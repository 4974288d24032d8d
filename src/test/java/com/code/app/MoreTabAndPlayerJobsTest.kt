package com.code.app

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.code.app.view.main.MainActivity
import android.webkit.WebView
import com.code.app.view.more.PrivacyFragment
import com.code.app.view.more.MoreTabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MoreTabAndPlayerJobsTest {
    private fun openMoreTab(): MoreTabFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tab_more).performClick()
        return activity.supportFragmentManager.findFragmentByTag(MainActivity.TAG_MORE) as MoreTabFragment
    }

    @Test
    fun moreTabBuildsItsMenuAndThePrivacyRowOpensThePrivacyPage() {
        val more = openMoreTab()
        assertTrue(more.isVisible)
        // Billing never becomes ready, so the menu comes from the check posted two seconds after loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        val rows = more.binding.recyclerView as RecyclerView
        val texts = (0 until rows.childCount).map { (rows.getChildAt(it) as TextView).text.toString() }
        assertEquals(more.getString(R.string.more_about) + " 25.2.7", texts.first())
        assertTrue(texts.containsAll(listOf(more.getString(R.string.more_settings), more.getString(R.string.more_privacy))))

        rows.getChildAt(texts.indexOf(more.getString(R.string.more_privacy))).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val privacy = more.parentFragmentManager.findFragmentByTag("PrivacyFragment") as PrivacyFragment
        assertTrue(privacy.isVisible)
        assertEquals("https://www.apps.example/privacy.html", shadowOf(privacy.binding.d as WebView).lastLoadedUrl)
    }

    @Test
    fun purchaseAttemptAnswersUnpaidWithTheBillingError() {
        val more = openMoreTab()
        more.showPurchaseSheet()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Billing is not supported", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
