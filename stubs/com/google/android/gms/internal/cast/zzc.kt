// Stand-ins for the Cast SDK's obfuscated parcel writer (zzc) and service proxy (zza: obtains a parcel, sends nothing).
package com.google.android.gms.internal.cast

object zzc {
    @JvmStatic fun zze(parcel: android.os.Parcel, flag: Boolean) = parcel.writeInt(if (flag) 1 else 0)
    @JvmStatic fun zzc(parcel: android.os.Parcel, value: Any?) {}
}

open class zza {
    fun zza(): android.os.Parcel = android.os.Parcel.obtain()
    fun zzd(code: Int, parcel: android.os.Parcel) = parcel.recycle()
}
