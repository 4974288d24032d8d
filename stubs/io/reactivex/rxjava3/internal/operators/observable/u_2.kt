// Stand-in for RxJava's obfuscated ScalarDisposable: the real ObservableScalarXMap.ScalarDisposable.
package io.reactivex.rxjava3.internal.operators.observable

typealias u_2 = ObservableScalarXMap.ScalarDisposable<Any>
