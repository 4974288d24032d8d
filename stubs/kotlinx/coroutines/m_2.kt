// Stand-in for obfuscated kotlinx.coroutines CompletableDeferred (m_2: S completes, t awaits), handing on to CompletableDeferred.
package kotlinx.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class m_2<T> {
    private val deferred = CompletableDeferred<T>()
    fun S(value: T) = deferred.complete(value)
    fun t(continuation: Continuation<Any?>): Any? = suspend { deferred.await() }.startCoroutineUninterceptedOrReturn(continuation)
}
