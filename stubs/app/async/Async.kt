// Stand-in for Play services' Task (the L6 tasks) and task completion source under renamed names.
package app.async

typealias PendingTask<T> = L6.PendingTask<T>

class Dao {
    fun complete(value: Any?) {}
}
