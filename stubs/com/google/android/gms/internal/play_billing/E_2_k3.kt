// Stand-in for Play Billing's obfuscated immutable-list helper (e_2.p copies a list).
package com.google.android.gms.internal.play_billing

object e_2 {
    @JvmStatic fun <T> p(list: Collection<T>): List<T> = ArrayList(list)
}
