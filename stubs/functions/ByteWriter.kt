// Stand-in for a renamed RxJava Function interface taking a nullable value (also named MapFunction).
package functions

interface ByteWriter {
    fun apply(o: Any?): Any?
}

typealias MapFunction = ByteWriter
