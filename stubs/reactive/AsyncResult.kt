// Stand-in for a renamed RxJava Flowable (the WebView scrapper's stream type): the real Flowable.
package reactive

typealias AsyncResult<T> = io.reactivex.rxjava3.core.Flowable<T>
