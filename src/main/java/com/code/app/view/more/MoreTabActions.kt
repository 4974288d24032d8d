/*
 * Holds the More tab's row model and the listeners, callbacks and runnables its fragment and
 * sheets hand out. Clicks are resolved by label resource or control index and end in a fragment
 * call: the purchase or update sheet, a purchase, a menu rebuild, the privacy page or an outside
 * link. Links go through MoreMenuUtils.openUrl and store links through
 * MoreTabFragment.openPlayStore. Every settings change reruns the download config task.
 */
package com.code.app.view.more

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.code.app.MainApplication
import com.code.app.R
import com.code.app.sheetview.SheetView
import com.code.data.utils.AppConfigHolder
import com.code.domain.app.model.AppConfig
import products.ProductIds

/**
 * Row kind; every MoreMenuItem starts as ITEM.
 */
enum class MoreMenuItemType { ITEM, APPS }

/** A More tab row: a title (or the label resource's text), an optional subtitle and note, and an icon. */
class MoreMenuItem(var title: String?, var subtitle: String?, val labelRes: Int, val iconRes: Int) {
    /**
     * Optional extra text for the row; null until set.
     */
    var note: String? = null
    var type = MoreMenuItemType.ITEM
}

object MoreMenuUtils {
    /**
     * Title and subtitle stay null, so the label resource supplies the text.
     */
    @JvmStatic
    fun createItem(labelRes: Int, iconRes: Int) = MoreMenuItem(null, null, labelRes, iconRes)

    @JvmStatic
    fun openUrl(activity: Activity?, url: String?) {
        // Does nothing for a null activity or for a null or empty URL.
        if (activity == null || url.isNullOrEmpty()) return
        // A URL that no installed app can open is dropped silently; only ActivityNotFoundException
        // is caught.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ignored: ActivityNotFoundException) {
        }
    }
}

/** Toolbar menu and row clicks: the status item and the remove-ads row open the purchase sheet, the rate row the store, the privacy row the privacy page, the website, Facebook and Twitter rows their pages. */
class MoreMenuClickListener(val fragment: MoreTabFragment) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Only the premium item is consumed; false lets other items be handled elsewhere.
        if (item.itemId != R.id.menu_premium) return false
        fragment.showPurchaseSheet()
        return true
    }

    fun onItemClick(item: MoreMenuItem) {
        // Dispatches on labelRes, so a row's title text does not change what it does; an unlisted
        // label does nothing.
        when (item.labelRes) {
            R.string.more_remove_ads -> fragment.showPurchaseSheet()
            // The store URL is read from the global config at click time.
            R.string.more_rate -> MoreTabFragment.openPlayStore(fragment.activity, AppConfigHolder.config.appStoreUrl)
            R.string.more_about -> fragment.showUpdateSheet()
            // Added over the whole activity content and on the back stack, so back removes it.
            R.string.more_privacy -> fragment.parentFragmentManager.beginTransaction()
                .add(android.R.id.content, PrivacyFragment(), "PrivacyFragment").addToBackStack(null).commit()
            R.string.more_website -> MoreMenuUtils.openUrl(fragment.activity, AppConfigHolder.config.site)
            R.string.more_facebook -> MoreMenuUtils.openUrl(fragment.activity, AppConfigHolder.config.facebookUrl)
            R.string.more_twitter -> MoreMenuUtils.openUrl(fragment.activity, AppConfigHolder.config.twitterUrl)
        }
    }
}

/** Rebuilds the menu once billing is ready; equal for the same fragment, so it is queued once. */
data class BillingReadyCallback(val fragment: MoreTabFragment) : () -> Unit {
    override fun invoke() = fragment.buildMenuItems()
}

/** The not-supported dialog's message. */
class BillingErrorCallback(val error: Exception) : (AlertDialog.Builder) -> Unit {
    override fun invoke(builder: AlertDialog.Builder) {
        builder.setMessage(error.message)
    }
}

/** Puts the purchase sheet's content into the sheet. */
class SheetContentSetter(val content: View) : (SheetView) -> Unit {
    override fun invoke(sheet: SheetView) = sheet.addView(content)
}

/** Purchase sheet controls: 0 and 1 close it, 2 and 3 buy the primary and secondary subscription. */
class PurchaseSheetClickListener(val sheet: SheetView?, val fragment: MoreTabFragment, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The sheet always closes first; indexes other than 2 and 3 only close it.
        sheet?.dismiss()
        when (index) {
            2 -> fragment.purchaseProduct(ProductIds.SUBS_PRIMARY)
            3 -> fragment.purchaseProduct(ProductIds.SUBS_SECONDARY)
        }
    }
}

/**
 * Reads updateUrl from the config captured at construction when the view is clicked.
 */
class UpdateDownloadAction(val context: Activity, val fragment: MoreTabFragment, val config: AppConfig) : (View) -> Unit {
    override fun invoke(v: View) = MoreMenuUtils.openUrl(context, config.updateUrl)
}

class UpdateLinkAction(val context: Activity, val fragment: MoreTabFragment, val config: AppConfig) : (View) -> Unit {
    override fun invoke(v: View) = MoreMenuUtils.openUrl(context, config.updateUrl)
}

class UpdateStoreAction(val context: Activity, val fragment: MoreTabFragment, val config: AppConfig) : (View) -> Unit {
    override fun invoke(v: View) = MoreTabFragment.openPlayStore(context, config.appStoreUrl)
}

class StoreUrlAction(val context: Activity, val fragment: MoreTabFragment, val config: AppConfig) : (View) -> Unit {
    override fun invoke(v: View) = MoreTabFragment.openPlayStore(context, config.appStoreUrl)
}

/**
 * Passes a null URL, leaving the target page to openPlayStore.
 */
class PlayStoreAction(val fragment: MoreTabFragment, val context: Activity) : (View) -> Unit {
    override fun invoke(v: View) = MoreTabFragment.openPlayStore(context, null)
}

class UpdateUrlAction(val context: Activity, val url: String, val fragment: MoreTabFragment) : (View) -> Unit {
    override fun invoke(v: View) = MoreMenuUtils.openUrl(context, url)
}

class MainTabRefreshTask(val fragment: MoreTabFragment) : Runnable {
    override fun run() = fragment.buildMenuItems()
}

/**
 * Reads the store URL from the global config and the fragment's activity at run time; the activity
 * is null once the fragment is detached.
 */
class MainTabActionTask(val fragment: MoreTabFragment) : Runnable {
    override fun run() = MoreTabFragment.openPlayStore(fragment.activity, AppConfigHolder.config.appStoreUrl)
}

/** The sheet's title row. */
fun SheetView.setTitle(textRes: Int) = addSectionHeader(textRes)

/** A row with a label resource and an icon; a click runs clickListener. */
fun SheetView.addItem(textRes: Int, iconRes: Int, clickListener: ((View) -> Unit)? = null) =
    addItem(context.getString(textRes), iconRes, false, null, null, null, null, null, null, clickListener)

/** Opens a link (MultiTypeHolder kind 7: the update URL). */
object LinkOpener {
    @JvmStatic
    fun open(activity: Activity, url: String) = MoreMenuUtils.openUrl(activity, url)
}

/** A changed setting: ConfigTask kind 1 reads the download config and these preferences and hands them to the download manager. */
class DownloadSettingsListener(val application: MainApplication) : android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Runs on every change, whatever the key. Each time it builds a fresh settings object and a
     * fresh task, sets resources and appContext before execute, and runs the task on
     * download_config.json in the app's files directory.
     */
    override fun onSharedPreferenceChanged(preferences: android.content.SharedPreferences, key: String?) {
        val settings = app.device.MediaManager(null, preferences, application.downloader.manager, null)
        settings.resources = application.resources
        settings.appContext = application
        app.downloader.config.ConfigTask().also { it.app = settings }.execute(java.io.File(application.filesDir, "download_config.json"))
    }
}
