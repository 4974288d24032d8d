/*
 * Hosts two tab fragments in one container and routes links into the link dialog. onCreate
 * injects, wires the tab and add buttons, and on a fresh start only counts the launch, shows the
 * download list and handles the launch intent. Later shares arrive through onNewIntent. A link
 * from a share, the add button or openLink goes to inputController, whose onDownloadsAdded
 * callback brings the download list back to the front.
 */
package com.code.app.view.main

import android.content.Intent
import android.os.Bundle
import com.code.app.view.SAMActivity
import androidx.fragment.app.Fragment
import app.profile.dispatch.DispatchHolder
import com.code.app.MainApplication
import com.code.app.R
import callbacks.DownloadCallback
import com.code.app.view.download.DownloadInputController
import com.code.app.view.download.DownloadListFragment
import com.code.app.view.more.MoreTabFragment
import inject.NavigatorProvider
import rate.RatePreferences

/**
 * The main screen: the download list and the More tab, the link dialog for a shared or pasted link, and the player
 * control. Injected through the application's dispatching injector.
 */
open class MainActivity : SAMActivity(), DownloadCallback {
    /**
     * Set by the injector in onCreate; being lateinit, reading one before then throws.
     */
    lateinit var requestParams: DispatchHolder
    lateinit var viewModelFactory: NavigatorProvider
    /**
     * Created on first use, so the injector stays unbuilt until a dialog is needed.
     */
    val inputController: DownloadInputController by lazy {
        (application as MainApplication).diComp.createDownloadListInjector()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as MainApplication).dispatchInjector.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<android.view.View>(R.id.tab_downloads).setOnClickListener { showTab(TAG_DOWNLOADS) }
        findViewById<android.view.View>(R.id.tab_more).setOnClickListener { showTab(TAG_MORE) }
        findViewById<android.view.View>(R.id.add_link).setOnClickListener { openLink(null) }
        // On recreation the fragment manager restores the tabs, and the launch intent has already
        // been handled once.
        if (savedInstanceState == null) {
            // Each launch counts toward the rate prompt (DownloadInputController.showRateDialog reads and resets it).
            getSharedPreferences(RatePreferences.prefsName(this), 0).let { it.edit().putInt("KEY_LAUNCH_COUNT", it.getInt("KEY_LAUNCH_COUNT", 0) + 1).apply() }
            showTab(TAG_DOWNLOADS)
            handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // Accepts a share with a text type or with no type at all; a missing text extra does
        // nothing.
        if (intent?.action == Intent.ACTION_SEND && intent.type?.startsWith("text/") != false) {
            intent.getStringExtra(Intent.EXTRA_TEXT)?.let(::openLink)
        }
    }

    /** Opens the link dialog; with no link the dialog takes a copied link from the clipboard. */
    fun openLink(url: String?) = inputController.showUrlDialog(this, url, this)

    fun dismissOverlays() = inputController.dismissDialogs()

    /** Links added from the dialog show up in the download list. */
    override fun onDownloadsAdded(count: Int) = showTab(TAG_DOWNLOADS)

    /** Back on the main screen (nothing on the back stack) asks first, in the exit sheet; its button finishes. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Fragments on the back stack, such as the privacy page, pop as usual before the exit
        // sheet is offered.
        if (supportFragmentManager.backStackEntryCount > 0) return super.onBackPressed()
        val sheet = layoutInflater.inflate(R.layout.bottom_dialog_exit_confirmation, null)
        sheet.post(app.handlers.DispatchRunnable(sheet, 19))
        com.google.android.material.bottomsheet.BottomSheetDialog(this).apply { setContentView(sheet) }.show()
    }

    fun showTab(tag: String) {
        val fragments = supportFragmentManager
        val transaction = fragments.beginTransaction()
        // Other tabs are hidden rather than removed, so they keep their views and state.
        for (fragment in fragments.fragments) if (fragment.tag != tag) transaction.hide(fragment)
        val shown: Fragment? = fragments.findFragmentByTag(tag)
        if (shown != null) {
            transaction.show(shown)
        } else {
            transaction.add(R.id.main_content, if (tag == TAG_MORE) MoreTabFragment() else DownloadListFragment(), tag)
        }
        // commitNow applies the transaction at once, so the next findFragmentByTag already sees
        // the added tab.
        transaction.commitNow()
    }

    companion object {
        /**
         * These also serve as fragment tags, so restored tabs are found by them after recreation.
         */
        const val TAG_DOWNLOADS = "DownloadListFragment"
        const val TAG_MORE = "MoreTabFragment"
    }
}
