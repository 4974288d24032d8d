/*
 * Builds and runs the More tab. It binds a toolbar and a list, fills the list with menu rows
 * chosen from the remote config and the ad status, and starts purchases, purchase sheets, update
 * sheets and store links. Injection happens in onAttach, and createContentView binds the views
 * before setupViews creates the adapter and view model that the later methods rely on. Rows are
 * kept in the list owned by the injected menu manager and published through viewModel.reset. The
 * settings listener is registered in onResume and removed in onPause.
 */
package com.code.app.view.more

import com.code.app.R
import prefs.PrefsNames

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import ads.AdsStatus
import adapters.MoreMenuAdapter
import bindings.MoreTabBinding
import callbacks.ActivityCallback
import com.bumptech.glide.c_2
import com.bumptech.glide.e_2
import com.code.app.MainApplication
import com.code.app.sheetview.SheetView
import com.code.app.view.base.BaseTabFragment
import com.code.app.view.download.ItemLayoutFactory
import com.code.app.view.main.MainActivity
import com.code.data.utils.AppConfigHolder
import com.google.android.gms.internal.play_billing.C_2
import com.google.android.material.appbar.AppBarLayout
import com.iabmanager.lib.IabManager
import compat.ColorCompat
import dialogs.DialogLauncher
import inject.LazyProvider
import menus.MoreMenuManager
import products.ProductIds
import runnables.FragmentRunnable
import scheduling.Scheduler
import screens.MainScreen
import status.StatusUtils
import tasks.BillingErrorTask
import viewbinding.ViewFinder

import javax.inject.Inject

class MoreTabFragment : BaseTabFragment() {

    /**
     * Set only by createContentView. Its toolbar and recyclerView are read back with casts, so
     * setupViews and onResume need that method to have run first.
     */
    lateinit var binding: MoreTabBinding
    /**
     * Assigned in setupViews. buildMenuItems publishes rows through its reset value, so calling it
     * earlier throws for an uninitialized lateinit.
     */
    lateinit var viewModel: MoreMenuViewModel
    lateinit var adapter: MoreMenuAdapter
    /**
     * Owns the item list that buildMenuItems clears and refills in place, and supplies the
     * application and ad status used to choose rows.
     */
    @Inject lateinit var menuManager: MoreMenuManager

    /**
     * Resolved with get() and cast to IabManager at each use in loadData, purchaseProduct and
     * showPurchaseSheet.
     */
    @Inject lateinit var iabManager: LazyProvider

    @Inject lateinit var navigatorF: LazyProvider

    @Inject lateinit var navigatorG: LazyProvider

    /** The settings this tab shows are applied to the download manager when they change (ConfigTask kind 1). */
    val settingsListener by lazy { DownloadSettingsListener(requireContext().applicationContext as MainApplication) }

    /**
     * Undoes the registration made in onResume, using the same preferences source, so changes are
     * not handled while the tab is paused.
     */
    override fun onPause() {
        app.prefs.PreferenceNames.getPreferences(requireContext()).unregisterOnSharedPreferenceChangeListener(settingsListener)
        super.onPause()
    }

    override fun onAttach(context: Context) {
        (activity as? MainActivity)?.requestParams?.inject(this)
        super.onAttach(context)
    }

    /**
     * Each required child is looked up in turn, and id is moved to it just before the lookup, so
     * the exception names the first missing view. For example, if the app bar and list are found
     * but the FrameLayout is not, id is more_list and that resource name is reported. The binding
     * is built only when all four are found, and the root must be a ConstraintLayout.
     */
    override fun createContentView(): View {
        val view = layoutInflater.inflate(R.layout.fragment_more_tab, null, false)
        var id = R.id.privacy_app_bar
        if (ViewFinder.findChildViewById<AppBarLayout>(R.id.privacy_app_bar, view) != null) {
            id = R.id.fileListView
            val recyclerView = ViewFinder.findChildViewById<RecyclerView>(R.id.fileListView, view)
            if (recyclerView != null) {
                id = R.id.more_list
                val container = ViewFinder.findChildViewById<FrameLayout>(R.id.more_list, view)
                if (container != null) {
                    id = R.id.privacy_toolbar
                    val toolbar = ViewFinder.findChildViewById<Toolbar>(R.id.privacy_toolbar, view)
                    if (toolbar != null) {
                        val root = view as ConstraintLayout
                        val moreTabBinding = MoreTabBinding()
                        moreTabBinding.recyclerView = recyclerView
                        moreTabBinding.container = container
                        moreTabBinding.toolbar = toolbar
                        binding = moreTabBinding
                        return root
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id)
        )
    }

    /**
     * Toolbar menu clicks and list row clicks use the same listener type, with a separate instance
     * for each.
     */
    override fun setupViews() {
        (binding.toolbar as Toolbar).setOnMenuItemClickListener(MoreMenuClickListener(this))
        if ("twitch_kc".endsWith("_kc")) {
            (binding.toolbar as Toolbar).title = getString(R.string.app_name)
        }
        viewModel = getViewModel(MoreMenuViewModel::class.java)

        // Recycler view
        adapter =
            MoreMenuAdapter(
                    binding.recyclerView as RecyclerView,
                    R.layout.item_more_menu,
                    viewModel,
                    this,
                    null,
                    null,
                    null,
                    3,
                )
                .apply {
                    // Registers a layout per view type: the ordinal of MoreMenuItemType.ITEM maps
                    // to item_more_menu, and type 1 maps to the header layout.
                    dataFactory =
                        ItemLayoutFactory(1).also {
                            it.addLayout(MoreMenuItemType.ITEM.ordinal, R.layout.item_more_menu)
                            it.addLayout(1, R.layout.item_more_header)
                        }
                    setAnimate(false)
                }
        adapter.listener = MoreMenuClickListener(this)
    }

    override fun onViewsReady() {
        // do nothing
    }

    /**
     * FragmentRunnable(this, 23) is posted on the main looper to run 2000 ms later, whatever the
     * billing state below.
     */
    override fun loadData() {
        // Delayed check
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.postDelayed(FragmentRunnable(this, 23), 2000)

        // When billing is not ready, the contains check compares by equals, so the fresh callback
        // is skipped only if it equals one already queued. When billing is ready, it runs at once
        // on the calling thread.
        val iabHelper = iabManager.get() as IabManager
        val callback = BillingReadyCallback(this)
        // Run now if billing is ready, otherwise queue it once
        if (!iabHelper.isReady) {
            val pendingCallbacks = iabHelper.pendingCallbacks
            if (!pendingCallbacks.contains(callback)) {
                pendingCallbacks.add(callback)
            }
        } else {
            callback.invoke()
        }
    }

    override fun onResume() {
        super.onResume()
        // This is the first access of the lazy settingsListener on a normal resume, so its context
        // lookup needs the fragment to be attached.
        app.prefs.PreferenceNames.getPreferences(requireContext()).registerOnSharedPreferenceChangeListener(settingsListener)

        // Returns early when the toolbar has no menu or the menu has no menu_premium item.
        if ((binding.toolbar as Toolbar).menu == null) return

        val ctx = context ?: return
        val menu = (binding.toolbar as Toolbar).menu ?: return
        val item = menu.findItem(R.id.menu_premium) ?: return

        // The icon and tint use the same three-way test, checked in order. If not ready, they are
        // ic_more_misc and more_premium_3. Otherwise, a false pref_key_night_auto value or offline
        // mode gives ic_more_ads_on and more_premium_1, and anything else gives ic_more_ads_off
        // and more_premium_2. Example: ready, preference true and online selects ic_more_ads_off
        // with more_premium_2.
        val isReady = StatusUtils.isReady(ctx)
        val showAds =
            ctx.getSharedPreferences(PrefsNames.getDefaultName(ctx), Context.MODE_PRIVATE)
                .getBoolean(ctx.getString(R.string.pref_key_night_auto), false)
        val offlineMode = StatusUtils.isOfflineMode(ctx)

        val icon =
            if (!isReady) {
                R.drawable.ic_more_misc
            } else if (!showAds || offlineMode) {
                R.drawable.ic_more_ads_on
            } else {
                R.drawable.ic_more_ads_off
            }
        item.setIcon(icon)

        item.icon?.let {
            val color =
                if (!isReady) {
                    R.color.more_premium_3
                } else if (!showAds || offlineMode) {
                    R.color.more_premium_1
                } else {
                    R.color.more_premium_2
                }
            // SRC_ATOP draws the chosen color only over the drawable's existing pixels, so the
            // icon shape is kept and its color replaced.
            it.colorFilter =
                PorterDuffColorFilter(ColorCompat.getColor(ctx, color), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Rebuilds every row from scratch: it clears the manager's list, appends rows in a fixed
     * order, then assigns that same list to viewModel.reset. It returns without changes when there
     * is no activity or it is finishing or destroyed. For example, with showRating true, ads
     * disabled and only site set, the rows are version, rate, feedback, settings, privacy, help,
     * website and apps.
     */
    fun buildMenuItems() {
        val activity = activity ?: return
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }

        val reset = viewModel.reset
        @Suppress("UNCHECKED_CAST")
        val items = menuManager.items as ArrayList<MoreMenuItem>
        items.clear()
        val config = AppConfigHolder.config
        val application = menuManager.application as MainApplication
        val versionItem: MoreMenuItem
        if ("twitch_kc".endsWith("_kc")) {
            versionItem =
                MoreMenuItem(
                    application.getString(R.string.more_about) + " 25.2.7",
                    null,
                    R.string.more_about,
                    R.drawable.ic_more_version,
                )
        } else {
            versionItem =
                MoreMenuItem(
                    application.getString(R.string.more_about) + " 25.2.7 ",
                    application.getString(R.string.more_version),
                    R.string.more_about,
                    R.drawable.ic_more_version,
                )
            // A newer version is available
            if (config.versionCode > 2502070) {
                versionItem.note = application.getString(R.string.more_latest_version) + "\n" + config.versionName
            }
        }
        items.add(versionItem)
        if (config.showRating) {
            items.add(MoreMenuItem(null, null, R.string.more_rate, R.drawable.ic_more_rate))
        }
        val adsStatus = menuManager.adsStatus as AdsStatus
        // With ads enabled, a privacy-policy row is added only when rwdBis is non-empty and
        // rewardedAdSources has entries. The remove-ads row follows in either case.
        if (adsStatus.isEnabled()) {
            val rwdBis = config.rwdBis
            if (!rwdBis.isNullOrEmpty() && !config.rewardedAdSources.isEmpty()) {
                items.add(MoreMenuItem(null, null, R.string.more_privacy_policy, R.drawable.ic_more_privacy))
            }
            items.add(MoreMenuItem(null, null, R.string.more_remove_ads, R.drawable.ic_more_premium))
        }
        // These four rows are always added. The three link rows after them appear only when their
        // config value is non-null and non-empty.
        items.add(MoreMenuUtils.createItem(R.string.more_feedback, R.drawable.ic_more_feedback))
        items.add(MoreMenuUtils.createItem(R.string.more_settings, R.drawable.ic_more_settings))
        items.add(MoreMenuUtils.createItem(R.string.more_privacy, R.drawable.ic_more_privacy_policy))
        items.add(MoreMenuUtils.createItem(R.string.more_help, R.drawable.ic_more_help))
        if (!TextUtils.isEmpty(config.site)) {
            items.add(MoreMenuUtils.createItem(R.string.more_website, R.drawable.ic_more_share))
        }
        if (!TextUtils.isEmpty(config.facebookUrl)) {
            items.add(MoreMenuUtils.createItem(R.string.more_facebook, R.drawable.ic_more_share_app))
        }
        if (!TextUtils.isEmpty(config.twitterUrl)) {
            items.add(MoreMenuUtils.createItem(R.string.more_twitter, R.drawable.ic_more_apps))
        }
        // With ads enabled, the apps row appears only if config.apps keeps at least one entry
        // after dropping entries for which C_2.E returns true. Its text is appListTitle when that
        // is set, and it is marked APPS. With ads disabled, a plain apps row is added without
        // looking at config.apps.
        if (adsStatus.isEnabled()) {
            if (config.apps != null) {
                val apps = config.apps
                if (apps != null && !apps.isEmpty()) {
                    // Leave out apps whose exclusions match
                    val shownApps =
                        config.apps!!.filter {
                            val excludes = it.excludes
                            excludes == null || !C_2.E(application, excludes)
                        }
                    if (!shownApps.isEmpty()) {
                        val appsItem: MoreMenuItem
                        if (TextUtils.isEmpty(config.appListTitle)) {
                            appsItem = MoreMenuItem(null, null, R.string.more_apps, R.drawable.ic_more_app_list)
                        } else {
                            appsItem =
                                MoreMenuItem(config.appListTitle!!, null, R.string.more_apps_title, R.drawable.ic_more_app_list)
                        }
                        appsItem.type = MoreMenuItemType.APPS
                        items.add(appsItem)
                    }
                }
            }
        } else {
            items.add(MoreMenuUtils.createItem(R.string.more_apps, R.drawable.ic_more_app_list))
        }
        // Assigning the value publishes the rows. It runs last, so observers get the finished
        // list.
        reset.value = items
    }

    /**
     * With ibsub set, the product is purchaseSku, or SUBS_PRIMARY when that is null. Otherwise it
     * is the fixed remove_ads id, and purchaseSku is ignored.
     */
    fun purchaseProduct(purchaseSku: String?) {
        val purchaseProduct =
            if (AppConfigHolder.config.ibsub) {
                purchaseSku ?: ProductIds.SUBS_PRIMARY
            } else {
                "io.twitchdownloader.vodandclipdownloader.twitchvideodownloader.remove_ads"
            }

        // Without an activity nothing happens, since both the purchase call and the error dialog
        // need one.
        val activity = activity ?: return
        val iabHelper = iabManager.get() as IabManager
        val launchInfo = ActivityCallback(activity, 20)

        // Billing needs the Play Store billing service
        val packageManager = iabHelper.context.packageManager
        // Purchasing needs three things: a service in the Play Store package resolving this bind
        // intent, a connector holder, and a connected helper. If any is missing, the "Billing is
        // not supported" dialog is shown instead.
        val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
        intent.setPackage("com.android.vending")
        val services = packageManager.queryIntentServices(intent, 0)
        if ((services?.size ?: 0) > 0 && iabHelper.connectorHolder != null && iabHelper.isConnected) {
            // The callback is stored before the purchase call. Only the two subscription ids count
            // as "subs", and any other id is "inapp". Example: ibsub true with a null sku gives
            // SUBS_PRIMARY and "subs", while ibsub false gives the remove_ads id and "inapp".
            iabHelper.purchaseCallback = launchInfo
            val productType =
                if (listOf(ProductIds.SUBS_PRIMARY, ProductIds.SUBS_SECONDARY).contains(purchaseProduct)) {
                    "subs"
                } else {
                    "inapp"
                }
            // The holder is read into a local so the null check covers the same value used below.
            val connectorHolder = iabHelper.connectorHolder
            if (connectorHolder != null) {
                val connector = connectorHolder.getConnector()
                // When connector.d returns false for the product, a BillingErrorTask carrying the
                // product type and error is posted instead. Otherwise connector.e is called with
                // the activity, product id and type.
                if (!connector.d(purchaseProduct)) {
                    val error =
                        Exception(
                            "Google billing service is not ready yet for this product. Ensure the App version has been published."
                        )
                    c_2.createMainHandler().post(BillingErrorTask(productType, connector, error, 11))
                } else {
                    connector.e(activity, purchaseProduct, productType, null, null)
                }
            }
        } else {
            val error = Exception("Billing is not supported")
            DialogLauncher.show(activity, null, BillingErrorCallback(error))
        }
    }

    /**
     * With ibsub off, this goes straight to purchaseProduct(null), which buys the fixed in-app id.
     * With ibsub on, overlays on a MainScreen host are dismissed and a sheet for the two
     * subscriptions is built.
     */
    fun showPurchaseSheet() {
        if (AppConfigHolder.config.ibsub) {
            getActivity().let {
                if (it is MainScreen) {
                    it.dismissOverlays()
                }
            }
            val container = layoutInflater.inflate(R.layout.sheet_purchase, null, false)
            val btnP1 = container.findViewById<Button>(R.id.purchase_button_1)
            val btnP2 = container.findViewById<Button>(R.id.purchase_button_2)
            // Each price comes from the loaded product details, with the literal fallback used
            // when a product is not loaded. It is the format argument of its button label.
            val p1Price =
                (iabManager.get() as IabManager).getProduct(ProductIds.SUBS_PRIMARY)?.price ?: "$2.99"
            val p2Price =
                (iabManager.get() as IabManager).getProduct(ProductIds.SUBS_SECONDARY)?.price ?: "$1.99"

            btnP1.text = getString(R.string.purchase_option_1, p1Price)
            btnP2.text = getString(R.string.purchase_option_2, p2Price)

            val builder = SheetContentSetter(container)
            // The sheet is created and shown only when an activity exists. The listeners below are
            // attached anyway and then hold a null sheet.
            var sheetView: SheetView? = null
            val sheetActivity = getActivity()
            if (sheetActivity != null) {
                sheetView = e_2.c(sheetActivity)
                builder.invoke(sheetView)
                sheetView.show(null)
            }

            // The index tells each listener which view it serves: 0 and 1 for the two text views,
            // and 2 and 3 for the buttons showing the primary and secondary prices.
            container
                .findViewById<TextView>(R.id.more_toolbar)
                .setOnClickListener(PurchaseSheetClickListener(sheetView, this, 0))
            container
                .findViewById<TextView>(R.id.more_empty)
                .setOnClickListener(PurchaseSheetClickListener(sheetView, this, 1))
            btnP1.setOnClickListener(PurchaseSheetClickListener(sheetView, this, 2))
            btnP2.setOnClickListener(PurchaseSheetClickListener(sheetView, this, 3))
        } else {
            purchaseProduct(null)
        }
    }

    /**
     * Builds one of two choice sheets from config. With updateUrl set, it adds update and link
     * actions, plus a store action when appStoreUrl is set. Otherwise it adds a store item and a
     * purchase item. Both sheets end with a later item that has no listener, and builder and
     * sheetView are the same object.
     */
    fun showUpdateSheet() {
        val ctx = activity ?: return
        if ("twitch_kc".endsWith("_kc")) {
            return
        }

        val config = AppConfigHolder.config
        if (!config.updateUrl.isNullOrEmpty()) {
            val builder = e_2.c(ctx)
            builder.setTitle(R.string.title_remove_ads)
            builder.addItem(
                R.string.purchase_title,
                R.drawable.ic_more_info,
                clickListener = UpdateDownloadAction(ctx, this, config),
            )
            builder.addItem(
                R.string.purchase_buy,
                R.drawable.ic_more_purchase,
                clickListener = UpdateLinkAction(ctx, this, config),
            )

            if (!config.appStoreUrl.isNullOrEmpty()) {
                builder.addItem(
                    R.string.purchase_restore,
                    R.drawable.ic_more_subscription,
                    clickListener = UpdateStoreAction(ctx, this, config),
                )
            }

            builder.addItem(R.string.button_later, R.drawable.ic_later)
            val sheetView = builder
            sheetView.show(null)
        } else {
            val builder = e_2.c(ctx)
            builder.setTitle(R.string.title_subscription)

            val url: String
            if (!config.appStoreUrl.isNullOrEmpty()) {
                url = config.appStoreUrl!!
                builder.addItem(
                    R.string.purchase_restore,
                    R.drawable.ic_more_subscription,
                    clickListener = StoreUrlAction(ctx, this, config),
                )
            } else {
                builder.addItem(
                    R.string.purchase_restore,
                    R.drawable.ic_more_subscription,
                    clickListener =
                        PlayStoreAction(this, ctx),
                )
                // This fixed page and the PlayStoreAction item are used only when appStoreUrl is
                // null or empty. Either way, url is what UpdateUrlAction receives.
                url =
                    "https://play.google.com/store/apps/details?id=io.twitchdownloader.vodandclipdownloader.twitchvideodownloader"
            }

            val clickListener = UpdateUrlAction(ctx, url, this)
            builder.addItem(R.string.purchase_buy, R.drawable.ic_more_purchase, clickListener = clickListener)

            builder.addItem(R.string.button_later, R.drawable.ic_later)
            val sheetView = builder
            sheetView.show(null)
        }
    }

    /**
     * Returns unless the host is a MainActivity. Otherwise MainTabRefreshTask runs through
     * Scheduler after 300 ms, whether or not overlays were dismissed.
     */
    fun scheduleMainTabRefresh(refreshMain: Boolean) {
        val activity = activity as? MainActivity ?: return // return if activity is null or not Main
        if (refreshMain && !"twitch_kc".endsWith("_kc")) {
            activity.dismissOverlays()
        }

        Scheduler.runDelayed(300L, MainTabRefreshTask(this))
    }

    /**
     * Same gating and 300 ms delay as scheduleMainTabRefresh, but it schedules MainTabActionTask.
     */
    fun scheduleMainTabAction(showRating: Boolean) {
        val activity = activity as? MainActivity ?: return // return if activity is null or not Main
        if (showRating && !"twitch_kc".endsWith("_kc")) {
            activity.dismissOverlays()
        }

        Scheduler.runDelayed(300L, MainTabActionTask(this))
    }

    companion object {
        /**
         * A non-empty appStoreUrl goes to MoreMenuUtils.openUrl even when mainActivity is null.
         * Otherwise, given an activity, it views the market: URI with new-task, no-history,
         * multiple-task and new-document flags. If no activity handles that URI, it falls back to
         * the https store page with a plain view intent.
         */
        @JvmStatic
        fun openPlayStore(mainActivity: Activity?, appStoreUrl: String?) {
            if (!TextUtils.isEmpty(appStoreUrl)) {
                MoreMenuUtils.openUrl(mainActivity, appStoreUrl)
            } else if (mainActivity != null) {
                val uri =
                    Uri.parse(
                        "market://details?id=io.twitchdownloader.vodandclipdownloader.twitchvideodownloader"
                    )
                val goToMarketIntent = Intent(Intent.ACTION_VIEW, uri)
                val flags =
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                goToMarketIntent.addFlags(flags)
                try {
                    mainActivity.startActivity(goToMarketIntent)
                } catch (ignored: ActivityNotFoundException) {
                    mainActivity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                "https://play.google.com/store/apps/details?id=io.twitchdownloader.vodandclipdownloader.twitchvideodownloader"
                            ),
                        )
                    )
                }
            }
        }
    }
}
