// Stand-in for RxJavaPlugins under a renamed name: the real one.
package plugins

typealias ErrorHandlers = io.reactivex.rxjava3.plugins.RxJavaPlugins
