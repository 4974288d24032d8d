/*
 * The result-thread interface implemented with SchedulerProvider.mainThread(), read once per
 * instance. The factory returns a new instance on every get.
 */
package filesystem

import executor.PostExecutionThread
import io.reactivex.rxjava3.core.Scheduler
import provider.ValueProvider
import scheduling.SchedulerProvider

/** The thread the data stores and use cases deliver their results on: the main thread. */
class FileSystem : PostExecutionThread {
    override val scheduler: Scheduler = SchedulerProvider.mainThread()
}

/** Builds the FileSystem the app module binds. */
object FileSystemFactory : ValueProvider {
    override fun get(): Any = FileSystem()
}
