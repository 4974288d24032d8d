/*
 * Acts as a multi-purpose callback whose state lives in the untyped value field and whose loader
 * behaviour depends on key. It draws trimmed paths, keeps a route set, dismisses views, zooms
 * photos, checks billing products, serves cues for a single period and handles loader callbacks.
 * Each method casts value to the type it expects, so an instance works only for the methods
 * matching what it was built with. For loads, key 1 reports to a DashMediaSource's manifest
 * dispatcher and processes its manifest again, while any other key only checks that the loadable
 * is a LoadTask.
 */
package media.ui

import android.graphics.Path
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import animation.TrimPathContent
import billing.ProductQuery
import com.code.app.view.download.DownloadInputView
import com.google.android.exoplayer2.C
import com.google.android.gms.internal.play_billing.e_2
import drawing.PathUtils
import loading.LoadTask
import media.player.DashMediaSource
import okhttp3.Route
import photo.PhotoAttacher
import snackbar.BottomBar
import source.LoadEventInfo
import subtitle.CueSource
import upstream.LoadErrorAction
import upstream.Loadable
import upstream.Loader
import upstream.LoaderCallback
import upstream.ParsingLoadable
import util.Checks
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashSet

// The meaning of value depends on key; key 1 handles time offset loads of a DashMediaSource.
class DispatchHandler : LoaderCallback, CueSource {

    constructor(value: Any?, key: Int) {
        this.key = key
        this.value = value
    }

    val key: Int
    /**
     * Mutable because setProductDetails replaces it after construction.
     */
    var value: Any? = null

    constructor(key: Int) {
        this.key = key
        // 6 keeps a set of routes, 11 starts without a value, the rest keep a list
        when (key) {
            6 -> value = LinkedHashSet<Any?>()
            11 -> {}
            else -> value = ArrayList<Any?>()
        }
    }


    /**
     * Only the DownloadInputView is kept, under key 8; the other views are accepted but not
     * stored.
     */
    constructor(
        value: DownloadInputView?,
        textView: TextView?,
        button: AppCompatImageButton?,
        firstImageButton: ImageButton?,
        secondImageButton: ImageButton?,
        thirdImageButton: ImageButton?,
        layout: LinearLayout?
    ) {
        this.key = 8
        this.value = value
    }

    fun drawSegments(path: Path) {
        val contents = value as ArrayList<*>
        // Walks the list from last to first, so the last TrimPathContent is applied first; start
        // and end percentages and the offset in degrees are scaled to fractions, e.g. start 25
        // gives 0.25 and offset 90 gives 0.25.
        for (i in contents.size - 1 downTo 0) {
            val trimPath = contents[i] as TrimPathContent?
            if (trimPath != null && !trimPath.hidden) {
                PathUtils.applyTrimPath(
                    path,
                    trimPath.start.floatValue() / 100.0f,
                    trimPath.end.floatValue() / 100.0f,
                    trimPath.offset.floatValue() / 360.0f)
            }
        }
    }

    /**
     * Negative times give index 0, and every time at or after 0 gives -1.
     */
    override fun indexOfTime(v: Long): Int {
        return if (v < 0L) 0 else -1
    }

    /**
     * Synchronized on this instance so removals do not interleave with other synchronized access;
     * only a key 6 instance holds the required set.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun removeRoute(route: Route) {
        (value as LinkedHashSet<Route>).remove(route)
    }

    /**
     * The view is hidden only while it has a parent, but the bar is told to dismiss with 0 in
     * either case.
     */
    fun hideView(child: View) {
        if (child.parent != null) {
            child.visibility = View.GONE
        }
        (value as BottomBar).dispatchDismiss(0)
    }

    /**
     * Only position 0 is valid; any other position fails Checks.checkArgument.
     */
    override fun getItemIdAt(position: Int): Long {
        Checks.checkArgument(position == 0)
        return 0L
    }

    fun zoomAt(factor: Float, pivotX: Float, pivotY: Float) {
        val attacher = value as PhotoAttacher
        // Zooming in works only below maxScale, while a factor under 1 always applies; at maximum
        // scale a factor of 2.0 is ignored but 0.5 is applied.
        if (attacher.getScale() < attacher.maxScale || factor < 1.0f) {
            attacher.suppMatrix.postScale(factor, factor, pivotX, pivotY)
            attacher.checkAndDisplayMatrix()
        }
    }

    fun setProductDetails(list: ArrayList<ProductQuery>) {
        // An empty list throws IllegalArgumentException before value is touched.
        require(list.isNotEmpty()) { "Product list cannot be empty." }
        val productTypesSet = HashSet<String?>()
        for (merchandise in list) {
            // play_pass_subs products are left out of the type check, so they can be mixed with
            // one other product type.
            if ("play_pass_subs" == merchandise.productType) continue
            productTypesSet.add(merchandise.productType)
        }
        // Two distinct types, for example inapp and subs, throw here and leave value unchanged.
        require(productTypesSet.size <= 1) { "All products should be of the same product type." }
        value = e_2.p(list)
    }

    /**
     * A non-negative period returns the stored list, a negative one an empty list; value must hold
     * a List.
     */
    override fun getRecords(period: Long): List<*> {
        return if (period >= 0L) value as List<*> else Collections.emptyList<Any?>()
    }


    /**
     * A single period, which matches getItemIdAt accepting only position 0.
     */
    override fun getPeriodCount(): Int {
        return 1
    }

    override fun onLoadStarted(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long, retryElapsedMs: Boolean) {
        when (key) {
            1 -> {
                val loadable = loadable as ParsingLoadable
                val mediaSource = value as DashMediaSource
                val loadEventInfo = LoadEventInfo()
                mediaSource.manifestEventDispatcher.loadCanceled(
                    loadEventInfo, loadable.type, -1,
                    null, 0, null, C.TIME_UNSET, C.TIME_UNSET
                )
            }

            else -> {
                // Keys other than 1 only cast, so a loadable that is not a LoadTask throws
                // ClassCastException.
                loadable as LoadTask
            }
        }
    }

    override fun onLoadCompleted(loadable: Loadable, elapsedRealtimeMs: Long, loadDurationMs: Long) {
        when (key) {
            1 -> {
                val loadable = loadable as ParsingLoadable
                val mediaSource = value as DashMediaSource
                val loadEventInfo = LoadEventInfo()
                mediaSource.manifestEventDispatcher.loadCompleted(loadEventInfo, loadable.type)
                // loadable.result must be a Long; the offset is that value minus
                // elapsedRealtimeMs, e.g. 10,500 - 500 = 10,000.
                mediaSource.elapsedRealtimeOffsetMs = (loadable.result as Long) - elapsedRealtimeMs
                // The manifest is then processed with the new offset.
                mediaSource.processManifest(true)
            }

            else -> {
                loadable as LoadTask
            }
        }
    }

    override fun onLoadError(
        loadable: Loadable,
        error: IOException,
        errorCount: Int
    ): LoadErrorAction {
        when (key) {
            1 -> {
                val loadable = loadable as ParsingLoadable
                val mediaSource = value as DashMediaSource
                val loadEventInfo = LoadEventInfo()
                mediaSource.manifestEventDispatcher.loadError(loadEventInfo, loadable.type, error, true)
                Checks.logError("DashMediaSource", error, "Failed to resolve time offset.")
                // The manifest is still processed on failure, just without an updated offset, and
                // Loader.DONT_RETRY ends this load.
                mediaSource.processManifest(true)
                return Loader.DONT_RETRY
            }

            else -> {
                loadable as LoadTask
            }
        }
        // Other keys never retry either.
        return Loader.DONT_RETRY
    }

}
