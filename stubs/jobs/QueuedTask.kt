// Stand-in for AsyncTask (renamed): runs nothing.
package jobs

open class QueuedTask {
    fun executeOnExecutor(executor: java.util.concurrent.Executor) {}
}
