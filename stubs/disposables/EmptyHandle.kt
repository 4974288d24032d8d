// Stand-in for RxJava's EmptyDisposable (renamed).
package disposables

typealias EmptyHandle = io.reactivex.rxjava3.internal.disposables.EmptyDisposable
