// Stand-in for a renamed RxAndroid main-thread scheduler: hands on to scheduling.SchedulerProvider.
package scheduler

import io.reactivex.rxjava3.core.Scheduler

object SchedulerProvider {
    @JvmStatic
    fun get(): Scheduler = scheduling.SchedulerProvider.mainThread()
}
