// Stand-in for androidx.core's obfuscated ViewCompat holder (androidx.core.view.S_2).
package androidx.core.view

object S_2 {
    @JvmField val a = Any()
}
