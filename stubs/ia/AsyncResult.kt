// Stand-in for a renamed RxJava Observable factory: hands on to io.reactivex.rxjava3.core.Observable.
package ia

import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

object AsyncResult {
    @JvmStatic
    fun timer(delay: Long, unit: TimeUnit): Observable<Long> = Observable.timer(delay, unit)

    @JvmStatic
    fun error(error: Throwable): Observable<Any> = Observable.error(error)
}
