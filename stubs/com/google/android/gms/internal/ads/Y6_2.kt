// Stand-in for the ads SDK's obfuscated flag keys and initialiser (com.google.android.gms.internal.ads.Y6_2)
package com.google.android.gms.internal.ads

/**
 * The flag keys are fixed values, and a initialises nothing.
 */
object Y6_2 {
    @JvmField val a4 = Any()
    @JvmField val Z3 = Any()
    @JvmField val za = Any()
    @JvmField val a: Any = ""
    @JvmField val m1: Any = false
    @JvmField val d9: Any = false
    @JvmField val D5: Any = false
    @JvmField val q9: Any = 0
    @JvmField val C0 = U6_2(false)
    @JvmStatic fun a(context: android.content.Context) {}
}
