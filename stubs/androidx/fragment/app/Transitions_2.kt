// Stand-in for androidx.fragment's obfuscated transition helper (i0_2) and special-effects operation (t0_2) with its fragment (c).
package androidx.fragment.app

object i0_2 {
    @JvmField val a = Any()
}

class t0_2(@JvmField val c: OperationFragment)

class OperationFragment {
    fun getEnterTransitionCallback(): Any? = null
}
