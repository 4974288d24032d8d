// Stand-in for Play services' Task, its completion source (also TaskCompletion), listeners and handle, and Play Billing's purchases query callable (QueryTask).
package tasks

interface Task<T> {
    /**
     * This ignores the continuation and returns this, while Play services runs it and returns its
     * resulting task.
     */
    fun continueWithTask(executor: java.util.concurrent.Executor, continuation: Any?): Task<*> = this
}

interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class TaskCompletionSource<T> {
    var result: T? = null
        private set
    fun setResult(value: T?) { result = value }
}

class QueryTask(val client: Any?, val productType: String?, val callback: Any?) : java.util.concurrent.Callable<Any?> {
    override fun call(): Any? = null
}

typealias TaskCompletion = TaskCompletionSource<Any?>

interface TaskHandle

interface CompletionListener {
    fun onComplete(taskImpl: TaskHandle)
}
