// Stand-in for a renamed RxJava Flowable: the same type as stream.AsyncResult (create(source, mode), error).
package flows

typealias FlowSource = stream.AsyncResult<Any>
