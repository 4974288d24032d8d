// Stand-in for a renamed RxJava Schedulers holder: the io scheduler.
package workers

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

object WorkerSchedulers {
    @JvmField
    val io: Scheduler = Schedulers.io()
}
