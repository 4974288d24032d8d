// Stand-in for a renamed RxJava Flowable with its create(source, mode) and error factories: hands on to Flowable.
package stream

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableOnSubscribe

abstract class AsyncResult<T : Any> : Flowable<T>() {
    companion object {
        @JvmStatic
        fun <T : Any> create(source: FlowableOnSubscribe<T>, mode: Int): Flowable<T> =
            Flowable.create(source, BackpressureStrategy.values().getOrElse(mode) { BackpressureStrategy.BUFFER })

        @JvmStatic
        fun error(error: Throwable): AsyncResult<Any> = object : AsyncResult<Any>() {
            override fun subscribeActual(s: org.reactivestreams.Subscriber<in Any>) = Flowable.error<Any>(error).subscribe(s)
        }
    }
}
