// Stand-in for a renamed RxJava Function: the real interface.
package rx

typealias Mapper = io.reactivex.rxjava3.functions.Function<Any?, Any?>
