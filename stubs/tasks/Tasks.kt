// Stand-in for Play services' Task, its completion source and listener.
package tasks

interface Task<T>

interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class TaskCompletionSource<T> {
    var result: T? = null
        private set
    fun setResult(value: T?) { result = value }
}
