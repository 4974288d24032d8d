// Stand-in for the Cast SDK's client and device controller binder.
package castclient

import android.os.Parcel

class CastClient(@JvmField val service: Any?)

class CastDeviceController {
    fun zza(): Parcel = Parcel.obtain()
    fun zzd(code: Int, parcel: Parcel) = parcel.recycle()
}
