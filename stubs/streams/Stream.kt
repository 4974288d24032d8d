// Stand-in for a renamed RxJava Flowable: an alias.
package streams

typealias Stream<T> = io.reactivex.rxjava3.core.Flowable<T>
