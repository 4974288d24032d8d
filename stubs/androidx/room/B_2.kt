// Stand-in for Room's obfuscated TransactionElement (androidx.room.B_2): the coroutine element holding the transaction dispatcher.
package androidx.room

import kotlin.coroutines.CoroutineContext

class B_2(@JvmField val b: CoroutineContext) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*> get() = d

    companion object d : CoroutineContext.Key<B_2>
}
