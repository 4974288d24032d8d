// Stand-in for ExoPlayer's media source event dispatcher.
package mediaevents

import mediasource.LoadData
import mediasource.LoadInfo
import mediasource.PeriodId
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

class SourceEventDispatcher(@JvmField val listeners: CopyOnWriteArrayList<*>, @JvmField val windowIndex: Int, @JvmField val periodId: PeriodId?) {
    /**
     * These notify no listeners, unlike ExoPlayer's event dispatcher, which calls each registered
     * listener.
     */
    fun loadError(info: LoadInfo?, data: LoadData, e: IOException?, z: Boolean) {}
    fun loadCanceled(info: LoadInfo?, data: LoadData) {}
    fun loadStarted(info: LoadInfo?, data: LoadData) {}
    fun loadCompleted(info: LoadInfo?, data: LoadData) {}
    fun upstreamDiscarded(data: LoadData) {}
    fun downstreamFormatChanged(data: LoadData) {}
}
