/*
 * Carries one deferred piece of work as a Runnable. kind picks the branch in run(), and that
 * branch casts target, arg0 and arg1 to the types it needs, so a mismatch between kind and
 * arguments fails with ClassCastException only when run. Most branches forward results or errors
 * to callbacks, completers or analytics; others do cleanup and bookkeeping under a lock. Kinds 4
 * and 5 complete their completer only while the shared AtomicBoolean is still false. Kind 6 hands
 * off to notifyWorkFinished, which waits for a future's outcome before updating the processor
 * under its lock.
 */
package app.task

import analytics.AnalyticsCollector
import analytics.AnalyticsEvent
import android.content.Intent
import android.text.TextUtils
import android.util.Pair
import android.webkit.ValueCallback
import app.holder.CrashCallbackHolder
import app.holder.TaggedHolder
import app.profile.dispatch.WorkNameParser
import app.tasks.MultiTaskCallable
import callbacks.DownloadCallback
import com.code.app.utils.PromotionHelper
import com.code.app.utils.PromotionImageListener
import com.code.app.view.main.MainActivity
import com.code.app.view.more.MoreErrorHandler
import com.code.domain.app.model.Promotion
import com.google.android.exoplayer2.D_2
import com.google.android.exoplayer2.F0_2
import com.google.android.exoplayer2.Q_2
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.m0_2
import com.google.android.exoplayer2.v0_2
import com.google.android.gms.internal.measurement.q1_2
import com.google.common.collect.F_2
import com.iabmanager.lib.PurchaseEntry
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import com.unity3d.services.core.properties.SdkProperties
import com.unity3d.services.core.webview.WebView
import completion.CompletionSource
import completion.PendingTask
import decoder.EventCallback
import downloads.DownloadController
import emoji.EmojiInit
import emojiload.EmojiCallback
import fontload.FontLoader
import fontload.LoaderCallback
import fontload.MetadataLoader
import functions.ResultSupplier
import intents.IntentHandler
import listeners.CompletionListener
import media.FileResult
import media.HlsFetcher
import media.OpenFileAction
import network.NetworkUtils
import pending.PendingOpen
import playback.PlayerHolder
import reasons.DownloadReason
import remote.ApiHolder
import remote.MediaItemInfo
import remote.SessionHolder
import remote.SessionRequest
import tracking.PeriodTracker
import work.WorkOptions
import java.io.IOException
import java.util.Date
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runnable whose work is selected by [kind] and takes its inputs from [target], [arg0] and [arg1].
 */
class TaskRunnable(
    @JvmField val target: Any?,
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val kind: Int
) : Runnable {

    /**
     * Builds a kind 2 runnable with controller, downloads and reason as target, arg0 and arg1.
     */
    constructor(controller: DownloadController?, downloads: List<*>?, reason: DownloadReason?, callback: DownloadCallback?) : this(controller, downloads, reason, kind = 2)

    /**
     * Builds a kind 5 runnable: the cancellation flag becomes target, the completer arg0, and the
     * supplier arg1.
     */
    constructor(cancelled: AtomicBoolean?, completer: androidx.concurrent.futures.j?, supplier: ResultSupplier?) : this(cancelled, completer, supplier as kotlin.jvm.internal.Lambda<Any?>?, kind = 5)

    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 forwards the stored code and detail, together with the exception in arg1,
                // to the callback.
                val info = target as ErrorInfo
                val callback = arg0 as ErrorCallback
                val error = arg1 as Exception
                callback.onError(info.code, info.detail, error)
            }
            1 -> {
                val holder = target as TaggedHolder
                // The format is stored on the player reached through the holder's secondary
                // object. The event time is then created once and passed both to sendEvent with id
                // 1017 and into the payload, so both carry the same timestamp.
                val player = (holder.secondary as D_2).b
                val format = arg0 as Q_2
                player.q0 = format
                val analytics = player.T
                val eventTime = analytics.createEventTime()
                analytics.sendEvent(eventTime, 1017, AnalyticsEvent(eventTime, format, arg1 as EventCallback, 13))
            }
            2 -> {
                val controller = target as DownloadController
                val downloads = arg0 as List<*>
                val reason = arg1 as DownloadReason
                // The check holds the downloads collection's own monitor, so other code
                // synchronized on it cannot change the collection during the check.
                synchronized(controller.downloads) {
                    // a non-empty collection fails: a null entry throws NPE, any other a ClassCastException
                    val iterator = controller.downloads.iterator()
                    if (iterator.hasNext()) {
                        if (iterator.next() == null) {
                            throw NullPointerException()
                        }
                        throw ClassCastException()
                    }
                }
            }
            3 -> {
                val callable = target as MultiTaskCallable
                val executor = arg0 as Executor
                val completion = arg1 as CompletionSource
                try {
                    // A failure from call() or the cast goes straight to completion. Otherwise, a
                    // kind 2 CompletionListener is attached to run on the given executor once the
                    // task completes.
                    val pendingTask = callable.call() as PendingTask
                    pendingTask.addOnCompleteListener(executor, CompletionListener(2, completion))
                } catch (ex: Exception) {
                    completion.setException(ex)
                }
            }
            4 -> {
                val completer = arg0 as androidx.concurrent.futures.j
                val supplier = arg1 as ResultSupplier
                // Kind 4 does nothing once the flag is set. Otherwise the supplier's value goes to
                // completer.a, and any throwable from the supplier or from that call goes to
                // completer.c.
                if (!(target as AtomicBoolean).get()) {
                    try {
                        completer.a(supplier.invoke())
                    } catch (t: Throwable) {
                        completer.c(t)
                    }
                }
            }
            5 -> {
                val completer = arg0 as androidx.concurrent.futures.j
                val supplier = arg1 as kotlin.jvm.internal.Lambda<Any?>
                // Same flow as kind 4, with the supplier cast back to ResultSupplier before it is
                // invoked.
                if (!(target as AtomicBoolean).get()) {
                    try {
                        completer.a((supplier as ResultSupplier).invoke())
                    } catch (t: Throwable) {
                        completer.c(t)
                    }
                }
            }
            6 -> {
                notifyWorkFinished()
            }
            7 -> {
                // Kind 7 passes arg0 as a StartStopToken and arg1 as WorkOptions to the holder's
                // work object.
                val holder = target as CrashCallbackHolder
                (holder.work as androidx.work.impl.d_2).i(arg0 as androidx.work.impl.StartStopToken, arg1 as WorkOptions)
            }
            8 -> { // Promotion callback
                val helper = target as PromotionHelper
                val activity = arg0 as MainActivity
                val promotion = arg1 as Promotion
                // Nothing runs for a destroyed or finishing activity. Otherwise the current time
                // in epoch milliseconds is saved before any image loading starts, so it is
                // recorded even if loading later fails.
                if (!(activity.isDestroyed or activity.isFinishing)) {
                    helper.preferences().edit()
                        .putLong("LAST_PROMOTION_TIME_PREF_KEY", Date().time)
                        .apply()
                    // With a header image URL, the image is requested through Glide and a
                    // PromotionImageListener receives the result. With a null or empty URL, the
                    // promotion is shown at once with null as the third argument.
                    if (!TextUtils.isEmpty(promotion.getHeaderImageUrl())) {
                        val requests = com.bumptech.glide.b_2.b(activity).e(activity)
                        val request = requests.m(promotion.getHeaderImageUrl())
                        request.F(PromotionImageListener(helper, activity, promotion), request)
                    } else {
                        helper.showPromotion(activity, promotion, null)
                    }
                }
            }
            9 -> {
                val queue = target as m0_2
                // The period list is copied into tracker.tracks. Only a non-empty list updates
                // first (to element 0) and selected (to arg1); an empty list leaves both
                // unchanged.
                val periods = (arg0 as com.google.common.collect.B_2).m()
                val collector = queue.c
                val player: F0_2 = collector.player
                val tracker: PeriodTracker = collector.periodTracker
                tracker.tracks = F_2.r(periods)
                if (!periods.isEmpty()) {
                    tracker.first = periods[0] as HlsFetcher
                    tracker.selected = arg1 as HlsFetcher
                }
                // The cached value is computed from player, tracks, first and timeline only while
                // it is null and is reused afterwards; refresh runs with player.a0() on every
                // call.
                if (tracker.cache == null) {
                    tracker.cache = PeriodTracker.findCurrent(player, tracker.tracks as F_2, tracker.first as HlsFetcher, tracker.timeline as Timeline.Period)
                }
                tracker.refresh(player.a0())
            }
            10 -> {
                val holder = target as q1_2
                val collector = (holder.d as v0_2).i as AnalyticsCollector
                val pair = arg0 as Pair<*, *>
                // arg0 must be a Pair of an Int and an HlsFetcher. Its two parts and the exception
                // in arg1 go to the collector's notifyError.
                collector.notifyError(pair.first as Int, pair.second as HlsFetcher, arg1 as Exception)
            }
            11 -> {
                val type = target as String?
                val billing = arg0 as com.limurse.iap.i_2
                // The type "subs" selects list b; any other value, including null, selects list a.
                // Every entry whose view holder has a result mapper shows its own alert around the
                // same exception, so three such entries produce three alerts.
                val list = if ("subs" == type) billing.b else billing.a
                val error = arg1 as Exception
                for (entry in list as ArrayList<PurchaseEntry>) {
                    entry.viewHolder.resultMapper?.let {
                        NetworkUtils.showAlert(it.fragment as androidx.fragment.app.FragmentActivity, null, MoreErrorHandler(error))
                    }
                }
            }
            12 -> {
                // Kinds 12 to 15 pass the three fields unchanged to static helpers, each cast to
                // the matching parameter type.
                com.onesignal.core.internal.application.impl.a_2.a(
                    target as com.onesignal.core.internal.application.impl.a_2,
                    arg0 as Runnable,
                    arg1 as com.onesignal.core.internal.application.impl.a_2
                )
            }
            13 -> {
                LoadOperationState.b(
                    target as LoadOperationState,
                    arg0 as UnityAds.UnityAdsLoadError,
                    arg1 as String
                )
            }
            14 -> {
                SdkProperties.a(
                    target as IUnityAdsInitializationListener,
                    arg0 as UnityAds.UnityAdsInitializationError,
                    arg1 as String
                )
            }
            15 -> {
                WebView.a(
                    target as WebView,
                    arg0 as String,
                    arg1 as ValueCallback<*>
                )
            }
            16 -> {
                // Opens using the pending entry's code and fetcher plus the FileResult from arg1.
                val pending = target as PendingOpen
                (arg0 as OpenFileAction).open(pending.code, pending.fetcher as HlsFetcher, arg1 as FileResult)
            }
            17 -> { // init EmojiCompat
                val emojiInit = target as EmojiInit
                val callback = arg0 as EmojiCallback
                val executor = arg1 as ThreadPoolExecutor
                try {
                    // A missing config is turned into a RuntimeException, so it reaches the catch
                    // below like any loader failure.
                    val config = com.google.android.gms.internal.play_billing.C_2.n(emojiInit.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val loader = config.b as FontLoader
                    // The executor is assigned under the loader's lock before load is called.
                    synchronized(loader.lock) {
                        loader.executor = executor
                    }
                    (config.b as MetadataLoader).load(LoaderCallback(callback, executor))
                } catch (t: Throwable) {
                    // After the callback reports the failure, the executor passed in is shut down
                    // so it accepts no further tasks.
                    callback.onFailed(t)
                    executor.shutdown()
                }
            }
            18 -> {
                val state = (target as SessionHolder).state
                val name = arg0 as String
                // The name is always written to the current request. The item is stored at its
                // index, and the controller marked dirty, only when itemInfo yields an item;
                // update runs in both cases.
                val request = state.current as SessionRequest
                request.name = name
                val itemInfo = arg1 as MediaItemInfo
                val item = itemInfo.item()
                val controller = request.controller
                if (item != null) {
                    val registry = controller.registry
                    val index = itemInfo.index()
                    val itemStore = registry.itemStore
                    itemStore.items.put(index, item)
                    controller.dirty = true
                }
                controller.update()
            }
            19 -> {
                val intent = arg0 as Intent
                val completion = arg1 as CompletionSource
                val handler = target as IntentHandler
                try {
                    // The finally block gives completion a null result even when handleIntent
                    // throws; that exception still propagates out of run.
                    handler.handleIntent(intent)
                } finally {
                    completion.setResult(null)
                }
            }
            20 -> {
                val call = (target as ApiHolder).call as retrofit2.k_2
                // If the underlying call was canceled, an IOException("Canceled") is reported
                // through f instead of the response; otherwise the response in arg1 goes to g.
                if (call.c.isCanceled()) {
                    (arg0 as retrofit2.f_2).f(call, IOException("Canceled"))
                } else {
                    (arg0 as retrofit2.f_2).g(call, arg1 as retrofit2.O_2)
                }
            }
            21 -> {
                // Kind 21 reports the throwable in arg1 through the same f path used for
                // cancellation.
                val call = (target as ApiHolder).call as retrofit2.k_2
                (arg0 as retrofit2.f_2).f(call, arg1 as Throwable)
            }
            else -> {
                // Any other kind sends event id 1009 with payload tag 2 to the player's analytics,
                // using the same create-then-send order as kind 1.
                val holder = target as PlayerHolder
                val format = arg0 as Q_2
                val analytics = (holder.player as D_2).b.T
                val eventTime = analytics.createEventTime()
                analytics.sendEvent(eventTime, 1009, AnalyticsEvent(eventTime, format, arg1 as EventCallback, 2))
            }
        }
    }

    /**
     * Reads whether the work needs rescheduling, defaulting to true. Then, under processor.k, it
     * parses the work id and calls processor.b for it only if processor.d still returns this exact
     * wrapper. Finally it logs the result and tells each listener in processor.j.
     */
    private fun notifyWorkFinished() {
        val processor = target as androidx.work.impl.d_2
        val future = arg0 as androidx.concurrent.futures.m_2
        val wrapper = arg1 as androidx.work.impl.I_2
        var needsScheduling = true
        try {
            // get() blocks until the future finishes. An interrupt or an execution failure leaves
            // needsScheduling at true.
            needsScheduling = future.c.get() as Boolean
        } catch (ignored: InterruptedException) {
        } catch (ignored: ExecutionException) {
        }
        synchronized(processor.k) {
            val workId = WorkNameParser.parse(wrapper.a_4)
            val workSpecId = workId.id
            val workerWrapper = processor.d(workSpecId)
            // The identity comparison means a different wrapper registered under the same id is
            // left untouched.
            if (workerWrapper === wrapper) {
                processor.b(workSpecId)
            }
            androidx.work.y_2.e()
                .a(androidx.work.impl.d_2.l, androidx.work.impl.d_2::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + needsScheduling)
            // Every listener receives the parsed id and the same flag while the lock is still
            // held.
            for (executionListener in processor.j as ArrayList<androidx.work.impl.b_2>) {
                executionListener.e(workId, needsScheduling)
            }
        }
    }
}
