/*
 * Exposes the Scheduler that results are observed on; FileSystem supplies the main thread.
 */
package executor

import io.reactivex.rxjava3.core.Scheduler

/** The thread that receives use case results. */
interface PostExecutionThread {
    val scheduler: Scheduler
}
