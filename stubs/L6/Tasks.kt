// Stand-in for Play services Tasks (L6.j = the direct executor): tasks that complete at once, with their listener and continuation types.
package L6

import java.util.concurrent.Executor

class j private constructor() : Executor {
    override fun execute(command: Runnable) = command.run()

    companion object {
        @JvmField val INSTANCE = j()
    }
}

fun interface TaskListener { fun a(task: PendingTask<*>) }
fun interface TaskContinuation { fun a(task: PendingTask<*>): PendingTask<*> }
fun interface SuccessContinuation { fun a(result: Any?): PendingTask<*> }

class PendingTask<T>(@JvmField val result: T?, @JvmField val exception: Exception? = null) {
    val isSuccessful get() = exception == null

    /** addOnCompleteListener */
    fun k(listener: TaskListener): PendingTask<T> = apply { listener.a(this) }

    /** onSuccessTask */
    fun l(executor: Executor, next: SuccessContinuation): PendingTask<*> =
        if (exception != null) this else run(executor) { next.a(result) }

    /** continueWithTask */
    fun f(executor: Executor, next: TaskContinuation): PendingTask<*> = run(executor) { next.a(this) }

    /**
     * Only an executor that runs the step at once fills the result; otherwise a null success is
     * returned, where Play services would complete the task later.
     */
    private fun run(executor: Executor, step: () -> PendingTask<*>): PendingTask<*> {
        var out: PendingTask<*> = PendingTask<Any?>(null)
        executor.execute { out = try { step() } catch (e: Exception) { PendingTask<Any?>(null, e) } }
        return out
    }
}
