// Stand-in for the Cast SDK's obfuscated parcel writer (com.google.android.gms.internal.cast.zzc).
package com.google.android.gms.internal.cast

object zzc {
    @JvmStatic fun zze(parcel: android.os.Parcel, flag: Boolean) = parcel.writeInt(if (flag) 1 else 0)
    /**
     * Writes nothing to the parcel.
     */
    @JvmStatic fun zzc(parcel: android.os.Parcel, value: Any?) {}
}
