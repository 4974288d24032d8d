package com.code.domain.logic.utils

import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.Callable

/** Stream helpers of the use cases. */
object RxHelper {
    /** A stream of the one value the call returns when subscribed, or of its error. */
    @JvmStatic
    fun <T : Any> fromCallable(call: Callable<T>): Flowable<T> = Flowable.fromCallable(call)
}
