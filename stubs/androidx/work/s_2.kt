// Stand-in for an obfuscated coroutine body (androidx.work.s_2): runs a suspend block and hands its result to a future's completer.
package androidx.work

import androidx.concurrent.futures.j
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope

class s_2(private val block: suspend (Any?) -> Any?, private val completer: j, private val state: Any?) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val result = (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(scope, continuation as Continuation<Any?>)
        // If the block suspends, its later result never reaches the completer; a coroutine body
        // would resume and pass it on.
        if (result === COROUTINE_SUSPENDED) return result
        completer.a(result)
        return Unit
    }
}
