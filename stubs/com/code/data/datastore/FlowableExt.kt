// Stand-ins for obfuscated RxJava Flowable members the data stores call: n zips errors with attempt numbers, f is flatMap.
package com.code.data.datastore

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import la.BiResultMapper
import la.ByteWriter
import org.reactivestreams.Publisher

/**
 * Pairs items with attempt numbers 0 to size-1 and completes after size items, because zipWith
 * ends with the shorter source.
 */
fun Flowable<*>.n(size: Int, mapper: BiResultMapper): Flowable<Any> =
    zipWith(Flowable.range(0, size)) { e, attempt -> mapper.pairWithAttempt(e, attempt)!! }

/**
 * Observables returned by the mapper are buffered without limit when turned into Flowables.
 */
fun Flowable<Any>.f(mapper: ByteWriter): Flowable<Any> = flatMap<Any> {
    when (val next = mapper.apply(it)) {
        is Observable<*> -> (next as Observable<Any>).toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER)
        else -> next as Publisher<Any>
    }
}
