// Stand-ins for Kotlin's BaseContinuationImpl create and ContinuationImpl intercepted (renamed).
package continuation

import kotlin.coroutines.Continuation

interface CreatableContinuation {
    fun create(receiver: Any?, completion: Continuation<Any?>): Continuation<Any?>
}

interface InterceptableContinuation {
    fun intercepted(): Continuation<Any?>?
}
