// Stand-in for a renamed RxJava Flowable (the Instagram source's stream type): the stream stand-in.
package async

typealias AsyncResult<T> = stream.AsyncResult<T>
