// Stand-in for a renamed RxAndroid main-thread scheduler: runs work on the main Looper.
package scheduling

import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

object SchedulerProvider {
    @JvmStatic
    fun mainThread(): Scheduler = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }
}
