// Stand-in for obfuscated holders: a WorkManager DAO's database slot and a Play services task continuation kind.
package app.holder

import L6.PendingTask
import L6.TaskContinuation
import java.util.concurrent.Executor

class WorkQueryHolder(@JvmField val database: Any?)

class ContinuationTask(@JvmField val kind: Int, @JvmField val owner: Any?, @JvmField val executor: Executor) : TaskContinuation {
    override fun a(task: PendingTask<*>): PendingTask<*> = task
}
