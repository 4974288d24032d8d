// Stand-ins for CallbackToFutureAdapter's obfuscated parts: completer j (a: tag / set, b: future, c: cancellation future / setException), future m_2 (c: its delegate), resolver k_2, resolvable future p_2 (handing on to AbstractResolvableFuture).
package androidx.concurrent.futures

class p_2 : AbstractResolvableFuture<Any?>() {
    fun i(value: Any?) = set(value)
    fun j(e: Throwable) = setException(e)
}

class m_2(@JvmField val completer: j) {
    @JvmField val c = p_2()
}

class j {
    @JvmField var a: Any? = null
    @JvmField var b: m_2? = null
    @JvmField var c: p_2? = null

    /**
     * A successful set keeps tag and future; the library's Completer clears them.
     */
    fun a(value: Any?): Boolean = b?.c?.i(value) ?: false
    fun c(e: Throwable): Boolean = b?.c?.j(e) ?: false
}

interface k_2 {
    fun attachCompleter(completer: j): Any?
}
