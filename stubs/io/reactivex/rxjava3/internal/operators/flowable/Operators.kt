// Stand-ins for obfuscated RxJava Flowable operators: K_2 maps (kind 2: resumes after an error; kind 3: maps an error to an item), l_2 runs an action when the stream ends or is cancelled.
package io.reactivex.rxjava3.internal.operators.flowable

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Action
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber

@Suppress("UNCHECKED_CAST")
class K_2(source: Publisher<*>, private val function: Any, kind: Int) : stream.AsyncResult<Any>() {
    private val stream: Flowable<Any> = Flowable.fromPublisher(source as Publisher<Any>).let { upstream ->
        if (kind == 2) upstream.onErrorResumeNext { e -> call(e) as Publisher<Any> }
        else if (kind == 3) upstream.onErrorReturn { e -> call(e)!! } else upstream.map { call(it)!! }
    }

    private fun call(value: Any?): Any? = when (function) {
        is la.ByteWriter -> function.apply(value!!)
        is functions.ByteWriter -> function.apply(value)
        else -> (function as io.reactivex.rxjava3.functions.Function<Any?, Any?>).apply(value)
    }

    override fun subscribeActual(subscriber: Subscriber<in Any>) = stream.subscribe(subscriber)
}

@Suppress("UNCHECKED_CAST")
class l_2(source: Publisher<*>, action: Action) : stream.AsyncResult<Any>() {
    private val stream: Flowable<Any> = Flowable.fromPublisher(source as Publisher<Any>).doFinally(action)

    override fun subscribeActual(subscriber: Subscriber<in Any>) = stream.subscribe(subscriber)
}
