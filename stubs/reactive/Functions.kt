// Stand-ins for renamed RxJava Consumer and Function interfaces.
package reactive

typealias ValueConsumer = io.reactivex.rxjava3.functions.Consumer<Any>
typealias ValueMapper = la.ByteWriter
