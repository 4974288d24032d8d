// Stand-in for a renamed RxJava Consumer: the real interface.
package rx

typealias ErrorConsumer = io.reactivex.rxjava3.functions.Consumer<Any?>
