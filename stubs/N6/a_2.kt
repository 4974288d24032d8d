// Stand-in for Remote Config's fetch step (N6.a_2): no config server is reachable, so the fetch completes with nothing new.
package N6

import L6.PendingTask
import L6.TaskContinuation

class a_2(val handler: t7.FetchHandler, val minimumFetchInterval: Long, val headers: Map<String, String>) : TaskContinuation {
    override fun a(task: PendingTask<*>): PendingTask<*> = PendingTask<Any?>(null)
}
