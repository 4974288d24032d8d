// Stand-ins for measurement's obfuscated session flag holders (s4_2, q3_2): every flag off.
package com.google.android.gms.internal.measurement

object s4_2 {
    @JvmStatic fun b() {}
}

class q3_2 {
    @JvmField val b = Flags()

    class Flags {
        fun zza() = false
    }

    companion object {
        @JvmField val c = q3_2()
    }
}
