// Stand-ins for obfuscated kotlin.coroutines.intrinsics: unintercepted coroutines over a lambda (b_2 restricted, c_2 with a context; they run nothing) and COROUTINE_SUSPENDED (a_2).
package kotlin.coroutines.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * Runs no block on resume, unlike Kotlin's unintercepted coroutines, which invoke it.
 */
class b_2(val block: Any?, val completion: Continuation<Any?>, val receiver: Any?) : Continuation<Any?> {
    override val context: CoroutineContext get() = completion.context
    override fun resumeWith(result: Result<Any?>) {}
}

class c_2(val completion: Continuation<Any?>, override val context: CoroutineContext, val block: Any?, val receiver: Any?) : Continuation<Any?> {
    override fun resumeWith(result: Result<Any?>) {}
}

object a_2 {
    @JvmField val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}
