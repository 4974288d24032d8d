// Stand-in for ExoPlayer's media source internals (period id, load info and data, composite source).
package mediasource

import drm.DrmEventDispatcher
import mediaevents.SourceEventDispatcher
import java.io.IOException

/**
 * Empty, unlike ExoPlayer's MediaPeriodId, which identifies a period.
 */
class PeriodId

class LoadInfo

class LoadData(
    @JvmField val dataType: Int, @JvmField val trackType: Int, @JvmField val format: Any?, @JvmField val selectionReason: Int,
    @JvmField val selectionData: Any?, @JvmField val startTimeMs: Long, @JvmField val endTimeMs: Long
)

interface SourceEventListener {
    fun onLoadError(i: Int, f: PeriodId?, a0: LoadInfo?, e0: LoadData?, e: IOException?, z: Boolean)
    fun onLoadCanceled(i: Int, f: PeriodId?, a0: LoadInfo?, e0: LoadData?)
    fun onLoadStarted(i: Int, f: PeriodId?, a0: LoadInfo?, e0: LoadData?)
    fun onLoadCompleted(i: Int, f: PeriodId?, a0: LoadInfo?, e0: LoadData?)
    fun onUpstreamDiscarded(i: Int, f: PeriodId?, a0: LoadData?)
    fun onDownstreamFormatChanged(i: Int, f: PeriodId?, a0: LoadData?)
}

abstract class CompositeSource {
    abstract val sourceEvents: SourceEventDispatcher
    abstract val drmEvents: DrmEventDispatcher
    /**
     * Abstract here, while ExoPlayer's CompositeMediaSource by default returns the given id, index
     * and time unchanged.
     */
    abstract fun mapChildPeriodId(child: Any?, id: PeriodId): PeriodId?
    abstract fun mapChildWindowIndex(index: Int, child: Any?): Int
    abstract fun mapChildMediaTime(child: Any?, timeMs: Long): Long
}
