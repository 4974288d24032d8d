// Stand-in for a renamed RxJava Function interface.
package functions

typealias Mapper<T, R> = io.reactivex.rxjava3.functions.Function<T, R>
