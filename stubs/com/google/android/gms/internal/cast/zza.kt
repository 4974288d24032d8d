// Stand-in for Cast's obfuscated binder proxy: obtains a parcel and sends it nowhere.
package com.google.android.gms.internal.cast

import android.os.Parcel

open class zza {
    fun zza(): Parcel = Parcel.obtain()
    /**
     * Ignores the code and only recycles the parcel.
     */
    fun zzd(code: Int, data: Parcel) = data.recycle()
}
