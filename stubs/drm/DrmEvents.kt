// Stand-in for ExoPlayer's DRM session event listener and dispatcher.
package drm

import mediasource.PeriodId
import java.util.concurrent.CopyOnWriteArrayList

interface DrmEventListener {
    fun onKeysRemoved(i: Int, f: PeriodId?)
    fun onSessionAcquired(i: Int, f: PeriodId?, i2: Int)
    fun onKeysLoaded(i: Int, f: PeriodId?)
    fun onSessionManagerError(i: Int, f: PeriodId?, e: Exception?)
    fun onKeysRestored(i: Int, f: PeriodId?)
}

/**
 * These calls reach no listener, while ExoPlayer's dispatcher notifies each registered listener.
 */
class DrmEventDispatcher(@JvmField val listeners: CopyOnWriteArrayList<*>, @JvmField val windowIndex: Int, @JvmField val periodId: PeriodId?) {
    fun keysRemoved() {}
    fun sessionAcquired(state: Int) {}
    fun keysLoaded() {}
    fun sessionManagerError(e: Exception?) {}
    fun keysRestored() {}
}
