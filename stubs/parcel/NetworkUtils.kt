// Stand-in for Play services' SafeParcelWriter header helpers.
package parcel

import android.os.Parcel

object NetworkUtils {
    /**
     * This writes no field header or length, unlike SafeParcelWriter, which writes both and
     * patches the length when the header finishes.
     */
    @JvmStatic fun beginHeader(id: Int, parcel: Parcel): Int = parcel.dataPosition()
    @JvmStatic fun finishHeader(start: Int, parcel: Parcel) {}
}
