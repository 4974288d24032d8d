// Stand-in for Play services' TaskExecutors: the direct executor is L6.j's.
package tasks

import java.util.concurrent.Executor

object TaskExecutors {
    @JvmField val direct: Executor = L6.j.INSTANCE
}
