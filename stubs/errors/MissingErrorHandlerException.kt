// Stand-in for RxJava's OnErrorNotImplementedException under a renamed name: the real one.
package errors

typealias MissingErrorHandlerException = io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
