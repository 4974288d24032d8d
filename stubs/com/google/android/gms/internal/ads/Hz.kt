// Stand-in for protobuf's decoder registers (int, long and object results of the last read).
package com.google.android.gms.internal.ads

/**
 * The fields start at zero or null.
 */
class Hz {
    @JvmField var a = 0
    @JvmField var b = 0L
    @JvmField var c: Any? = null
}
