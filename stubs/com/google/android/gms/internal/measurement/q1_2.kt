// Stand-in for an obfuscated media session callback holder (com.google.android.gms.internal.measurement.q1_2)
package com.google.android.gms.internal.measurement

class q1_2 {
    @JvmField var c: Any? = null
}
