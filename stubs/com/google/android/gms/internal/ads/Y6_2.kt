// Stand-in for the ads SDK's obfuscated flag keys and initialiser (com.google.android.gms.internal.ads.Y6_2)
package com.google.android.gms.internal.ads

object Y6_2 {
    @JvmField val a4 = Any()
    @JvmField val Z3 = Any()
    @JvmField val za = Any()
    @JvmStatic fun a(context: android.content.Context) {}
}
