/*
 * Defers a config computation until subscription. create stores the Callable; flatMap wraps it in
 * Flowable.fromCallable, so the call runs once per subscription, and then switches to the stream
 * the mapper builds from its result. Errors thrown by the Callable or the mapper travel down that
 * stream.
 */
package com.code.domain.logic.utils

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.internal.operators.flowable.l_2
import org.reactivestreams.Publisher
import io.reactivex.rxjava3.functions.Function
import stream.AsyncResult
import java.util.concurrent.Callable

/** A config computed when subscribed, flat-mapped into the stream that uses it. */
class ConfigUseCase private constructor(private val source: Callable<Any>) {
    /**
     * The mapper's result is cast to Publisher, so a mapper that returns anything else fails with
     * ClassCastException once the value arrives.
     */
    fun flatMap(mapper: Function<Any?, Any?>): AsyncResult<Any> =
        l_2(Flowable.fromCallable(source).flatMap { mapper.apply(it) as Publisher<*> }, Action {})

    companion object {
        // The private constructor makes create the only way to build one.
        @JvmStatic
        fun create(source: Callable<Any>) = ConfigUseCase(source)
    }
}
