// Stand-ins for RxJava's ObservableSource and Observer (renamed).
package stream

typealias Source = io.reactivex.rxjava3.core.ObservableSource<Any>
typealias Receiver = io.reactivex.rxjava3.core.Observer<Any>
