// Stand-in for Play services' app set ID client, its bound service, options, callback binder and parcel version (never bound).
package appset

import android.os.Binder
import android.os.IBinder
import com.google.android.gms.common.internal.g_2
import tasks.TaskSource

class AppSetClient() : g_2() {
    constructor(context: android.content.Context, availability: availability.Availability) : this()

    /**
     * Gives an empty task with no result, while Play services' app set client returns a task that
     * completes with the app set ID info or fails.
     */
    fun fetchInfo(): tasks.Task<Any?> = object : tasks.Task<Any?> {}
}

class AppSetServiceProxy(@JvmField val remote: IBinder)

class AppSetOptions

class AppSetIdCallback(@JvmField val source: TaskSource) : Binder()

object AppSetParcels {
    @JvmField val version = 1
}
