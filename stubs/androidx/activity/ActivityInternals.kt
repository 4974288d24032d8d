// Stand-in for androidx.activity's obfuscated internals: n_2 = menu host, m_2 = one-shot executor slot, o_2 = report-fully-drawn runner.
package androidx.activity

class n_2 {
    fun invalidateMenu() = Unit
}

class m_2 {
    @JvmField var c: Runnable? = null
}

class o_2 {
    companion object {
        @JvmStatic fun a(runner: o_2) = Unit
    }
}
