/*
 * Adapts a callback-style task to an RxJava Flowable. The task gets one callback that it may call
 * many times, and each call is checked against cancellation before anything is emitted.
 */
package com.code.app.downloader.manager

import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

/**
 * Runs a scrape task as a stream: each result becomes an item, an error ends the stream with it,
 * and the final call (done) completes it.
 */
class ScrapeCallable<T : Any>(private val task: ((T?, Throwable?, Boolean) -> Unit) -> Unit) : FlowableOnSubscribe<T> {
    override fun subscribe(emitter: FlowableEmitter<T>) {
        task { result, error, done ->
            if (!emitter.isCancelled) {
                result?.let { emitter.onNext(it) }
                // An error wins over done, and tryOnError drops an error that arrives after the
                // stream has ended instead of throwing it.
                if (error != null) emitter.tryOnError(error) else if (done) emitter.onComplete()
            }
        }
    }
}
