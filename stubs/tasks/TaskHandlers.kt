// Stand-ins for Play services' task names: the completion source (TaskSource), a success continuation and a pending task.
package tasks

typealias TaskSource = TaskCompletionSource<Any?>

typealias PendingTaskImpl = L6.PendingTask<*>

interface SuccessHandler {
    fun then(settings: Any?): PendingTaskImpl
}
