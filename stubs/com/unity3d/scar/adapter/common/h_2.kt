// Stand-in for the obfuscated use-case base: subscribes the source on the scheduler, delivers on the post-execution thread.
package com.unity3d.scar.adapter.common

import ads.rx.DataSource
import ads.rx.ErrorReportingSubscriber
import ads.rx.UseCaseHandle
import callback.ResultCallback
import executor.ThreadExecutor
import executor.PostExecutionThread
import io.reactivex.rxjava3.core.Scheduler

abstract class h_2(val scheduler: Scheduler, val postExecutionThread: PostExecutionThread, val threadExecutor: ThreadExecutor) {
    open fun g(useCaseObservable: DataSource, singleObserver: Function2<*, *, *>): UseCaseHandle {
        val subscriber = ErrorReportingSubscriber(ResultCallback(singleObserver))
        useCaseObservable.subscribeOn(scheduler).observeOn(postExecutionThread.scheduler).subscribe(subscriber)
        return subscriber
    }
}
