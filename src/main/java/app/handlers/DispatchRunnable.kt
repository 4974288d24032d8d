/*
 * Runs one deferred task chosen by kind, with target as its only input, cast to the type that
 * branch expects. The tasks cover view updates, resource release, activity recreation, lifecycle
 * events, counting toward completion, billing readiness and the clipboard prompt of the download
 * list. Each run executes exactly one branch, and values 0 to 27 each have their own branch while
 * anything else falls to the last one. The class keeps no state of its own, so any ordering
 * between tasks depends on whoever posts them.
 */
package app.handlers

import android.app.Activity
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import android.webkit.WebView
import android.widget.Toast
import app.banner.BannerScroller
import app.clipboard.ClipboardUtils
import app.collection.SetIterator
import app.compat.ThemeDelegate
import app.compat.ThemeDelegateImpl
import app.dispatch.PairRunnable
import app.loader.PendingDelivery
import app.loader.ResultHandler
import app.logging.LogTree
import app.lottie.AnimationHolder
import app.toast.ToastContext
import app.toast.CompatToast as ToastNotification
import com.code.app.R
import progress.ProgressTimer
import app.player.SettingsFragment
import app.profile.dispatch.LocaleStore
import app.recreate.RecreateCallbacks
import app.recreate.RecreateHelper
import app.support.DocumentTreeNode
import app.sync.PendingCounter
import app.tasks.PreferencesProvider
import app.util.ContextChecks
import app.video.TextureSurfaceView
import com.code.app.downloader.manager.DownloadManagerImpl
import com.code.app.easybanner.view.BannerViewPager
import com.code.app.mediaplayer.PlayerListener
import com.code.app.mediaplayer.PlaybackController
import com.code.app.sheetview.BottomDialogExitConfirmation
import com.code.app.sheetview.SheetView
import com.code.app.view.base.BaseActivity
import com.code.app.view.download.BillingReadyAction
import com.code.app.view.download.DownloadListFragment
import com.code.app.view.download.DownloadItem as DownloadListItem
import com.code.app.view.download.DownloadListViewModel
import com.code.app.view.more.MoreTabFragment
import com.code.data.scrapper.webview.WebViewScrapper
import com.google.android.exoplayer2.D_2
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.material.carousel.CarouselLayoutManager
import com.iabmanager.lib.BillingListener
import com.iabmanager.lib.BillingManager
import com.iabmanager.lib.BillingReadyTask
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job

/**
 * kind selects the action and target is cast to that branch's type. A mismatched pairing
 * throws ClassCastException when run.
 */
class DispatchRunnable(val target: Any?, val kind: Int): Runnable {
    override fun run() {

        when (kind) {

            0 -> {
                (target as DefaultTimeBar).d(false)
            }

            1 -> {
                (target as MainFragment).refresh()
            }

            // Advances the banner one page and wraps to the first page: with 5 items, page 3 moves
            // to 4, and page 4 returns to 0. A null adapter counts as 0 items, so the limit
            // becomes -1 and the pager always resets to 0. A null pager means nothing happens.
            2 -> {
                val scroller = target as BannerScroller
                val viewPager = scroller.viewPager as BannerViewPager?
                if (viewPager != null) {
                    val currentItem = viewPager.getCurrentItem()
                    val adapter = viewPager.getAdapter()
                    if (currentItem < (if (adapter != null) adapter.getItemCount() else 0) - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1)
                    } else {
                        viewPager.setCurrentItem(0)
                    }
                }
            }

            3 -> {
                val delivery = target as PendingDelivery
                // The delivered flag makes delivery happen at most once; later runs with the same
                // delivery do nothing. A null listener still gets the delivery removed from its
                // owner's pending set and marked. If onDeliver throws, neither step happens.
                if (!delivery.delivered) {
                    val callback = delivery.listener
                    if (callback != null) {
                        callback.onDeliver(delivery.result)
                    }
                    delivery.owner.pending.remove(delivery)
                    delivery.delivered = true
                }
            }

            4 -> {
                (target as ResultHandler).complete(null)
            }

            5 -> {
                val activity = target as Activity
                // A finishing activity is left alone. From P onward recreate() is called directly.
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= Build.VERSION_CODES.P) {
                        activity.recreate()
                    } else {
                        // Relaunch through the reflected activity thread where possible, else a plain recreate
                        val needsRelaunch = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1
                        val relaunchMethod = RecreateHelper.relaunchMethod
                        var recreated = false
                        if ((!needsRelaunch || relaunchMethod != null) &&
                            (RecreateHelper.stopMethod != null || RecreateHelper.legacyStopMethod != null)
                        ) {
                            try {
                                // A null token or thread skips the reflective path without an
                                // exception, so recreated stays false and the plain recreate runs.
                                val token = RecreateHelper.tokenField.get(activity)
                                if (token != null) {
                                    val thread = RecreateHelper.threadField.get(activity)
                                    if (thread != null) {
                                        val application = activity.application
                                        val callbacks = RecreateCallbacks(activity)
                                        // The callbacks are registered and the first PairRunnable
                                        // is posted before recreating. The second one is posted in
                                        // finally, so it is queued even when the relaunch call
                                        // throws.
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = RecreateHelper.mainHandler
                                        handler.post(PairRunnable(1, callbacks, token))
                                        try {
                                            if (needsRelaunch) {
                                                // If invoke throws, the finally still posts, the
                                                // catch swallows the error, recreated stays false,
                                                // and recreate() runs once below.
                                                relaunchMethod!!.invoke(
                                                    thread, token, null, null, 0, false, null, null, false, false
                                                )
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            handler.post(PairRunnable(2, application, callbacks))
                                        }
                                        recreated = true
                                    }
                                }
                            } catch (e: Throwable) {
                                // handled by the plain recreate below
                            }
                        }
                        if (!recreated) {
                            activity.recreate()
                        }
                    }
                }
            }

            6 -> {
                val surfaceView = target as TextureSurfaceView
                // Listeners are called with null only when a surface exists. The texture and
                // surface are released afterwards and both fields are cleared, so a second run
                // finds nothing to release.
                val surface = surfaceView.surface
                if (surface != null) {
                    // CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed
                    // during the loop do not throw.
                    for (i in (surfaceView.listeners as CopyOnWriteArrayList<*>).iterator()) {
                        (i as D_2).b.Q0(null)
                    }
                }
                if (surfaceView.surfaceTexture != null) {
                    surfaceView.surfaceTexture!!.release()
                }
                surface?.release()
                surfaceView.surfaceTexture = null
                surfaceView.surface = null
            }

            7 -> {
                (target as com.tonyodev.fetch2.fetch.s_2).invoke()
            }

            8 -> {
                val activity = target as BaseActivity
                if (!activity.isFinishing) {
                    // Only modes -1 to 3 update the global default. An unknown mode is logged, yet
                    // it still reaches the activity's own delegate and the recreate below.
                    val currentNightMode = DocumentTreeNode.getDarkModeSetting(activity)
                    if (activity.nightMode != currentNightMode) {
                        if (currentNightMode != -1 && currentNightMode != 0 && currentNightMode != 1 &&
                            currentNightMode != 2 && currentNightMode != 3
                        ) {
                            Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode")
                        } else if (ThemeDelegate.defaultNightMode != currentNightMode) {
                            ThemeDelegate.defaultNightMode = currentNightMode
                            synchronized(ThemeDelegate.lock) {
                                val iterator = SetIterator(ThemeDelegate.activeDelegates)
                                while (iterator.hasNext()) {
                                    val active = (iterator.next() as WeakReference<*>).get() as ThemeDelegate?
                                    if (active != null) {
                                        (active as ThemeDelegateImpl).applyNightMode(true, true)
                                    }
                                }
                            }
                        }
                        activity.getThemeDelegate().setNightMode(currentNightMode)
                        val delegate = activity.getThemeDelegate() as ThemeDelegateImpl
                        delegate.applyNightMode(true, true)
                        activity.recreate()
                    }
                    // Stored even when unchanged, so the next run compares against the latest
                    // setting.
                    activity.nightMode = currentNightMode

                    // The locale check is independent of the night-mode check, so a changed locale
                    // alone also recreates the activity.
                    val localeTag = LocaleStore.getLocaleTag(activity)
                    if (activity.localeTag != localeTag) {
                        activity.recreate()
                    }
                }
            }

            9 -> {
                val fragment = target as SettingsFragment
                // Any exception is reported and swallowed, and the steps after the failing one are
                // skipped. The listener is removed before release so the released player does not
                // call back into the fragment.
                runCatching {
                    if (fragment.immersive) {
                        fragment.contentView.systemUiVisibility = 0x700
                        fragment.controlsView.systemUiVisibility = 0x700
                    }
                    fragment.player?.removeListener(fragment.playerListener)
                    fragment.player?.release()
                    fragment.player = null
                }.onFailure {
                    LogTree.reportError()
                }
            }

            10 -> {
                val counter = target as PendingCounter
                synchronized(counter.lock) {
                    if (!counter.cancelled) {
                        // With remaining at 1, this run makes it 0 and completes. With remaining
                        // at 0, it becomes -1 and fails. A cancelled counter is never decremented.
                        counter.remaining -= 1L
                        val remaining = counter.remaining
                        // Completes when the count reaches zero; dropping below zero is an error
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                counter.fail(IllegalStateException())
                            } else {
                                counter.complete()
                            }
                        }
                    }
                }
            }

            11 -> {
                (target as androidx.activity.n_2).invalidateMenu()
            }

            12 -> {
                val runnableHolder = target as androidx.activity.m_2
                // The stored runnable runs once and is then cleared; if it throws, it stays set
                // and would run again next time.
                if (runnableHolder.c != null) {
                    runnableHolder.c!!.run()
                    runnableHolder.c = null
                }
            }

            13 -> {
                androidx.activity.o_2.a(target as androidx.activity.o_2)
            }

            14 -> {
                val processOwner = target as androidx.lifecycle.Q_2
                val resumedCount = processOwner.c
                val registry = processOwner.g
                // ON_PAUSE is sent only when c is 0. ON_STOP also needs b to be 0 and d set,
                // either by this run or by an earlier one.
                if (resumedCount == 0) {
                    processOwner.d = true
                    registry.e(androidx.lifecycle.o_2.ON_PAUSE)
                }
                if (processOwner.b == 0 && processOwner.d) {
                    registry.e(androidx.lifecycle.o_2.ON_STOP)
                    processOwner.e = true
                }
            }

            15 -> {
                (target as Job?)?.d(null)
            }

            16 -> {
                (target as CarouselLayoutManager).n0()
            }

            17 -> {
                val manager = target as DownloadManagerImpl
                // The log call takes an empty argument array.
                LogTree.debug(arrayOfNulls<Any>(0))
                val fetch = manager.fetch
                // Both calls hold fetch.h, so other holders of that lock cannot interleave with
                // them.
                synchronized(fetch.h) {
                    fetch.g()
                    fetch.b.e(com.tonyodev.fetch2.fetch.y_2(fetch))
                }
            }

            18 -> {
                val timer = target as ProgressTimer
                val player = timer.callback as PlaybackController
                // ConcurrentLinkedQueue iteration does not throw on concurrent changes. Position
                // and duration are read again for each listener and are 0 when there is no current
                // player.
                for (sub in timer.listeners as ConcurrentLinkedQueue<PlayerListener>) {
                    sub.onProgress(
                        player.currentPlayer?.currentPosition ?: 0L,
                        player.currentPlayer?.duration ?: 0L
                    )
                }
            }

            // Kinds 19 and 20 apply the same background reset. Kind 20 applies it to the sheet's
            // content group and skips the reset when that group is null.
            19 -> {
                (target as BottomDialogExitConfirmation).let {
                    it.background = null
                    it.setBackgroundResource(R.drawable.bg_sheet)
                }
            }

            20 -> {
                (target as SheetView).let {
                    it.contentGroup?.background = null
                    it.contentGroup?.setBackgroundResource(R.drawable.bg_sheet)
                }
            }

            21 -> {
                val fragment = target as DownloadListFragment
                // This guard covers only the clipboard handling. The billing action, the
                // free-space check and the reload below run even when the fragment is detached or
                // its state is saved.
                if (!fragment.isRemoving && !fragment.isDetached && fragment.getActivity() != null && !fragment.isStateSaved()) {
                    val context = fragment.getContext()
                    if (context != null) {
                        // An unset preference counts as true, so the prompt is on by default.
                        val promptOnCopy = PreferencesProvider.getPreferences(fragment.requireContext())
                            .getBoolean(fragment.getString(R.string.pref_key_auto_paste), true)
                        val copiedText = ClipboardUtils.getCopiedText(context)
                        // The copied text fills the URL field whenever it is non-null, even when
                        // prompting is off.
                        if (copiedText != null) {
                            fragment.getBinding().urlInput.setText(copiedText)
                            if (promptOnCopy && !fragment.isRemoving && !fragment.isDetached && fragment.getActivity() != null && !fragment.isStateSaved()) {
                                val activity = fragment.getActivity()
                                if (activity != null) {
                                    // A link counts as handled when it equals the last cancelled
                                    // one or matches the original URL of any item in the list. The
                                    // scan has no break, but the result is the same.
                                    val alreadyCancelled = (fragment.getPreferencesManager()
                                        .get() as SharedPreferences).getString(
                                        "last_cancelled_copied_url",
                                        null
                                    ) == copiedText
                                    var alreadyAddedNotDownloading = false
                                    if (!alreadyCancelled) {
                                        for (i in 0 until fragment.getViewModel().getOriginalList().size) {
                                            if ((fragment.getViewModel()
                                                    .getOriginalList()[i] as DownloadListItem).update.downloadOriginalUrl == copiedText
                                            ) {
                                                alreadyAddedNotDownloading = true
                                            }
                                        }
                                    }
                                    // A new link opens the share picker. A handled link shows the
                                    // toast only once per text: once both keys hold X, copying X
                                    // again does nothing.
                                    if (!alreadyCancelled && !alreadyAddedNotDownloading) {
                                        fragment.showSharePicker(copiedText)
                                    } else if ((fragment.getPreferencesManager()
                                            .get() as SharedPreferences).getString(
                                            "last_cancelled_copied_url_prompt",
                                            ""
                                        ) != copiedText
                                    ) {
                                        // The toast needs a usable activity, but the preference
                                        // keys are written either way. apply() saves them
                                        // asynchronously.
                                        if (ContextChecks.isUsable(activity)) {
                                            val toast = Toast.makeText(
                                                activity,
                                                activity.resources.getText(R.string.toast_link_copied_detected),
                                                Toast.LENGTH_LONG
                                            )
                                            ToastNotification.setViewContext(toast.view, ToastContext(activity))
                                            ToastNotification(activity, toast).show()
                                        }
                                        val preferencesEditor =
                                            (fragment.getPreferencesManager().get() as SharedPreferences).edit()
                                        preferencesEditor.putString("last_cancelled_copied_url", copiedText)
                                        preferencesEditor.putString(
                                            "last_cancelled_copied_url_prompt",
                                            copiedText
                                        )
                                        preferencesEditor.apply()
                                    }
                                }
                            }
                        }
                    }
                }
                val iapHelper = fragment.iabManager.get() as BillingManager
                val callback = BillingReadyAction(fragment)
                // If billing is ready the action runs now. Otherwise it is queued, unless an equal
                // action is already waiting.
                if (iapHelper.isReady) {
                    callback.invoke()
                } else {
                    val pending = iapHelper.pendingActions
                    if (!pending.contains(callback)) {
                        pending.add(callback)
                    }
                }
                fragment.checkFreeSpace()
                // The list reloads only when no image viewer is open.
                if (fragment.imageViewer == null) {
                    fragment.getViewModel().reload()
                }
            }

            22 -> {
                DownloadListViewModel.runPendingUpdate(target as DownloadListViewModel)
            }

            23 -> {
                (target as MoreTabFragment).buildMenuItems()
            }

            // A null target means nothing is destroyed.
            24 -> {
                (target as WebView?)?.destroy()
            }

            25 -> {
                (target as AnimationHolder).onSampleStreamPrepared()
            }

            26 -> {
                (target as com.google.android.material.timepicker.e_2).g()
            }

            27 -> {
                val connector = target as com.limurse.iap.i_2
                // Each listener's manager gets a BillingReadyTask posted to its own main handler.
                // The task therefore runs later on that handler's thread rather than inside this
                // loop.
                for (listener in connector.d as ArrayList<BillingListener>) {
                    val manager = listener.manager
                    manager.mainHandler.post(BillingReadyTask(manager))
                }
            }

            else -> {
                // Every kind above 27, and any negative kind, ends here.
                com.onesignal.core.internal.application.impl.a_2.b(target as com.onesignal.common.threading.b_2)
            }

        }

    }
}
