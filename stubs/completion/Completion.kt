// Stand-ins for Play services' renamed TaskCompletionSource and Task.
package completion

import java.util.concurrent.Executor

open class CompletionSource {
    fun setException(e: Exception) {}

    fun setResult(result: Any?) {}
}

open class PendingTask {
    /**
     * Never runs the listener, unlike Play services' Task.
     */
    fun addOnCompleteListener(executor: Executor, listener: Any): PendingTask = this
}
