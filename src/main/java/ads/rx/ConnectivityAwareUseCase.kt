/*
 * Connectivity is read from the stored context on every call to g, not once at construction, and
 * the three scheduler arguments pass unchanged to the superclass constructor.
 */
package ads.rx

import android.content.Context
import com.unity3d.scar.adapter.common.h_2
import errors.NetworkException
import executor.ThreadExecutor
import io.reactivex.rxjava3.core.Scheduler
import platform.Connectivity
import streams.ErrorSource
import executor.PostExecutionThread

abstract class ConnectivityAwareUseCase(
    val context: Context,
    scheduler: Scheduler,
    postExecutionThread: PostExecutionThread,
    subscribeOnErrorScheduler: ThreadExecutor
): h_2(
    scheduler,
    postExecutionThread,
    subscribeOnErrorScheduler
) {
    // Without a network connection the request is replaced by one that fails right away.
    override fun g(
        useCaseObservable: DataSource,
        singleObserver: Function2<*, *, *>
    ): UseCaseHandle {
        // The offline branch still passes the caller's singleObserver, so the NetworkException
        // reaches the same observer a real response would, and a call made after the network
        // returns goes through normally.
        return if (!Connectivity.isConnected(context)) super.g(
            ErrorSource(NetworkException("No connection"), 29),
            singleObserver
        ) else super.g(useCaseObservable, singleObserver)
    }
}
