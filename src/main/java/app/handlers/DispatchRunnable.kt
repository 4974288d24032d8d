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
 * switchingField selects the action and p is cast to that branch's type. A mismatched pairing
 * throws ClassCastException when run.
 */
class DispatchRunnable(val p: Any?, val switchingField: Int): Runnable {
    override fun run() {

        when (switchingField) {

            0 -> {
                (p as DefaultTimeBar).d(false)
            }

            1 -> {
                (p as MainFragment).refresh()
            }

            2 -> {
                val this_ = p as BannerScroller
                val viewPager_ = this_.viewPager as BannerViewPager?
                if (viewPager_ != null) {
                    val currentItem_ = viewPager_.getCurrentItem()
                    val adapter_ = viewPager_.getAdapter()
                    // Advances one page and wraps to 0 after the last one. With 5 items, page 4
                    // goes to 0. Without an adapter the bound is -1, so it always goes to 0.
                    if (currentItem_ < (if (adapter_ != null) adapter_.getItemCount() else 0) - 1) {
                        viewPager_.setCurrentItem(viewPager_.getCurrentItem() + 1)
                    } else {
                        viewPager_.setCurrentItem(0)
                    }
                }
            }

            3 -> {
                val this_ = p as PendingDelivery
                // The delivered flag limits delivery to once. The entry leaves the pending set
                // even when no listener is attached.
                if (!this_.delivered) {
                    val callback_ = this_.listener
                    if (callback_ != null) {
                        callback_.onDeliver(this_.result)
                    }
                    this_.owner.pending.remove(this_)
                    this_.delivered = true
                }
            }

            4 -> {
                (p as ResultHandler).complete(null)
            }

            5 -> {
                val activity_ = p as Activity
                if (!activity_.isFinishing) {
                    val sdk_ = Build.VERSION.SDK_INT
                    if (sdk_ >= 28) {
                        activity_.recreate()
                    } else {
                        // Relaunch through the reflected activity thread where possible, else a plain recreate
                        val needsRelaunch_ = sdk_ == 26 || sdk_ == 27
                        val relaunchMethod_ = RecreateHelper.relaunchMethod
                        var recreated_ = false
                        if ((!needsRelaunch_ || relaunchMethod_ != null) &&
                            (RecreateHelper.stopMethod != null || RecreateHelper.legacyStopMethod != null)
                        ) {
                            try {
                                val token_ = RecreateHelper.tokenField.get(activity_)
                                if (token_ != null) {
                                    val thread_ = RecreateHelper.threadField.get(activity_)
                                    if (thread_ != null) {
                                        val application_ = activity_.application
                                        val callbacks_ = RecreateCallbacks(activity_)
                                        // The callbacks are registered before the relaunch. Their
                                        // unregistration is posted in finally, so it is queued
                                        // even if invoke throws.
                                        application_.registerActivityLifecycleCallbacks(callbacks_)
                                        val handler_ = RecreateHelper.mainHandler
                                        // Both posts run on the main handler after this runnable
                                        // returns, not inline.
                                        handler_.post(PairRunnable(1, callbacks_, token_))
                                        try {
                                            if (needsRelaunch_) {
                                                relaunchMethod_!!.invoke(
                                                    thread_, token_, null, null, 0, false, null, null, false, false
                                                )
                                            } else {
                                                activity_.recreate()
                                            }
                                        } finally {
                                            handler_.post(PairRunnable(2, application_, callbacks_))
                                        }
                                        // Set only after the relaunch succeeds. Any Throwable
                                        // leaves it false and triggers the plain recreate.
                                        recreated_ = true
                                    }
                                }
                            } catch (e: Throwable) {
                                // handled by the plain recreate below
                            }
                        }
                        if (!recreated_) {
                            activity_.recreate()
                        }
                    }
                }
            }

            6 -> {
                val this_ = p as TextureSurfaceView
                val surface_ = this_.surface
                // Listeners are told the surface is gone, with null, only when a surface existed.
                // Both objects are released before the fields are cleared.
                if (surface_ != null) {
                    for (i in (this_.listeners as CopyOnWriteArrayList<*>).iterator()) {
                        (i as D_2).b.Q0(null)
                    }
                }
                if (this_.surfaceTexture != null) {
                    this_.surfaceTexture!!.release()
                }
                surface_?.release()
                this_.surfaceTexture = null
                this_.surface = null
            }

            7 -> {
                (p as com.tonyodev.fetch2.fetch.s_2).invoke()
            }

            8 -> {
                val this_ = p as BaseActivity
                if (!this_.isFinishing) {
                    val currentNightMode_ = DocumentTreeNode.getDarkModeSetting(this_)
                    if (this_.nightMode != currentNightMode_) {
                        // Only modes -1 to 3 change the global default. Other values are logged,
                        // but still applied to this activity's delegate below.
                        if (currentNightMode_ != -1 && currentNightMode_ != 0 && currentNightMode_ != 1 &&
                            currentNightMode_ != 2 && currentNightMode_ != 3
                        ) {
                            Log.d("AppCompatDelegate", "setDefaultNightMode() called with an unknown mode")
                        } else if (ThemeDelegate.defaultNightMode != currentNightMode_) {
                            ThemeDelegate.defaultNightMode = currentNightMode_
                            // A new global default is reapplied to every live delegate under the
                            // shared lock. Cleared weak references are skipped.
                            synchronized(ThemeDelegate.lock) {
                                val iterator_ = SetIterator(ThemeDelegate.activeDelegates)
                                while (iterator_.hasNext()) {
                                    val active_ = (iterator_.next() as WeakReference<*>).get() as ThemeDelegate?
                                    if (active_ != null) {
                                        (active_ as ThemeDelegateImpl).applyNightMode(true, true)
                                    }
                                }
                            }
                        }
                        this_.getThemeDelegate().setNightMode(currentNightMode_)
                        val delegate_ = this_.getThemeDelegate() as ThemeDelegateImpl
                        delegate_.applyNightMode(true, true)
                        this_.recreate()
                    }
                    // Stored even when unchanged, so the next check compares against the current
                    // value.
                    this_.nightMode = currentNightMode_

                    val engine_ = LocaleStore.getLocaleTag(this_)
                    // A locale change recreates separately, so a night mode and a locale change
                    // together call recreate twice.
                    if (this_.localeTag != engine_) {
                        this_.recreate()
                    }
                }
            }

            9 -> {
                val this_ = p as SettingsFragment
                // Failures are reported rather than thrown. If release throws, player is not set
                // to null.
                runCatching {
                    if (this_.immersive) {
                        this_.contentView.systemUiVisibility = 0x700
                        this_.controlsView.systemUiVisibility = 0x700
                    }
                    this_.player?.removeListener(this_.playerListener)
                    this_.player?.release()
                    this_.player = null
                }.onFailure {
                    LogTree.reportError()
                }
            }

            10 -> {
                val this_ = p as PendingCounter
                // The decrement and check share the lock, and a cancelled counter is left
                // untouched. From 1 the count reaches 0 and completes; from 0 it drops to -1 and
                // fails.
                synchronized(this_.lock) {
                    if (!this_.cancelled) {
                        this_.remaining -= 1L
                        val remaining_ = this_.remaining
                        // Completes when the count reaches zero; dropping below zero is an error
                        if (remaining_ <= 0L) {
                            if (remaining_ < 0L) {
                                this_.fail(IllegalStateException())
                            } else {
                                this_.complete()
                            }
                        }
                    }
                }
            }

            11 -> {
                (p as androidx.activity.n_2).invalidateMenu()
            }

            12 -> {
                val this_ = p as androidx.activity.m_2
                // The stored runnable runs at most once, because it is cleared after running.
                if (this_.c != null) {
                    this_.c!!.run()
                    this_.c = null
                }
            }

            13 -> {
                androidx.activity.o_2.a(p as androidx.activity.o_2)
            }

            14 -> {
                val this_ = p as androidx.lifecycle.Q_2
                val lifecycle_ = this_.c
                val registry_ = this_.g
                // ON_PAUSE is sent only when c is 0. ON_STOP needs b to be 0 and d set, so it
                // never precedes the pause from this path.
                if (lifecycle_ == 0) {
                    this_.d = true
                    registry_.e(androidx.lifecycle.o_2.ON_PAUSE)
                }
                if (this_.b == 0 && this_.d) {
                    registry_.e(androidx.lifecycle.o_2.ON_STOP)
                    this_.e = true
                }
            }

            15 -> {
                (p as Job?)?.d(null)
            }

            16 -> {
                (p as CarouselLayoutManager).n0()
            }

            17 -> {
                val this_ = p as DownloadManagerImpl
                LogTree.debug(arrayOfNulls<Any>(0))
                val fetch_ = this_.fetch
                // Both calls hold fetch_.h, so other holders of that lock cannot interleave with
                // them.
                synchronized(fetch_.h) {
                    fetch_.g()
                    fetch_.b.e(com.tonyodev.fetch2.fetch.y_2(fetch_))
                }
            }

            18 -> {
                val this_ = p as ProgressTimer
                val player_ = this_.callback as PlaybackController
                // Every listener gets position and duration, both 0 when no player is attached.
                for (sub_ in this_.listeners as ConcurrentLinkedQueue<PlayerListener>) {
                    sub_.onProgress(
                        player_.currentPlayer?.currentPosition ?: 0L,
                        player_.currentPlayer?.duration ?: 0L
                    )
                }
            }

            19 -> {
                (p as BottomDialogExitConfirmation).let {
                    it.background = null
                    // The background is cleared before the resource is set.
                    it.setBackgroundResource(2131230855)
                }
            }

            20 -> {
                (p as SheetView).let {
                    it.contentGroup?.background = null
                    it.contentGroup?.setBackgroundResource(2131230855)
                }
            }

            21 -> {
                val this_ = p as DownloadListFragment
                // The fragment state is checked again after the clipboard text is written to the
                // input.
                if (!this_.isRemoving && !this_.isDetached && this_.getActivity() != null && !this_.isStateSaved()) {
                    val context_ = this_.getContext()
                    if (context_ != null) {
                        val z = PreferencesProvider.getPreferences(this_.requireContext())
                            .getBoolean(this_.getString(2131952294), true)
                        val s2 = ClipboardUtils.getCopiedText(context_)
                        if (s2 != null) {
                            this_.getBinding().urlInput.setText(s2)
                            if (z && !this_.isRemoving && !this_.isDetached && this_.getActivity() != null && !this_.isStateSaved()) {
                                val activity_ = this_.getActivity()
                                if (activity_ != null) {
                                    // A URL the user cancelled is not prompted again.
                                    val alreadyCancelled_ = (this_.getPreferencesManager()
                                        .get() as SharedPreferences).getString(
                                        "last_cancelled_copied_url",
                                        null
                                    ) == s2
                                    var alreadyAddedNotDownloading_ = false
                                    if (!alreadyCancelled_) {
                                        // The whole list is scanned without breaking; any item
                                        // whose original URL matches suppresses the picker.
                                        for (i in 0 until this_.getViewModel().getOriginalList().size) {
                                            if ((this_.getViewModel()
                                                    .getOriginalList()[i] as DownloadListItem).update.downloadOriginalUrl == s2
                                            ) {
                                                alreadyAddedNotDownloading_ = true
                                            }
                                        }
                                    }
                                    if (!alreadyCancelled_ && !alreadyAddedNotDownloading_) {
                                        this_.showSharePicker(s2)
                                    } else if ((this_.getPreferencesManager()
                                            .get() as SharedPreferences).getString(
                                            "last_cancelled_copied_url_prompt",
                                            ""
                                        ) != s2
                                    ) {
                                        if (ContextChecks.isUsable(activity_)) {
                                            val toast_ = Toast.makeText(
                                                activity_,
                                                activity_.resources.getText(2131952093),
                                                Toast.LENGTH_LONG
                                            )
                                            ToastNotification.setViewContext(toast_.view, ToastContext(activity_))
                                            ToastNotification(activity_, toast_).show()
                                        }
                                        val preferencesEditor_ =
                                            (this_.getPreferencesManager().get() as SharedPreferences).edit()
                                        preferencesEditor_.putString("last_cancelled_copied_url", s2)
                                        preferencesEditor_.putString(
                                            "last_cancelled_copied_url_prompt",
                                            s2
                                        )
                                        preferencesEditor_.apply()
                                    }
                                }
                            }
                        }
                    }
                }
                // This runs even when the state checks above failed. The action runs now if
                // billing is ready, otherwise it is queued unless an equal action is already
                // pending.
                val iapHelper_ = this_.iabManager.get() as BillingManager
                val callback_ = BillingReadyAction(this_)
                if (iapHelper_.isReady) {
                    callback_.invoke()
                } else {
                    val pending_ = iapHelper_.pendingActions
                    if (!pending_.contains(callback_)) {
                        pending_.add(callback_)
                    }
                }
                this_.checkFreeSpace()
                // The list reloads only when no image viewer is open.
                if (this_.imageViewer == null) {
                    this_.getViewModel().reload()
                }
            }

            22 -> {
                DownloadListViewModel.runPendingUpdate(p as DownloadListViewModel)
            }

            23 -> {
                val this_ = p as MoreTabFragment
                this_.buildMenuItems()
            }

            24 -> {
                (p as WebView?)?.destroy()
            }

            25 -> {
                (p as AnimationHolder).onSampleStreamPrepared()
            }

            26 -> {
                (p as com.google.android.material.timepicker.e_2).g()
            }

            27 -> {
                val this_ = p as com.limurse.iap.i_2
                for (listener_ in this_.d as ArrayList<BillingListener>) {
                    val manager_ = listener_.manager
                    // Each listener's manager posts the ready task to its own main handler.
                    manager_.mainHandler.post(BillingReadyTask(manager_))
                }
            }

            else -> {
                com.onesignal.core.internal.application.impl.a_2.b(p as com.onesignal.common.threading.b_2)
            }

        }

    }
}
