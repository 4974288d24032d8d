// Stand-in for a renamed RxJava Function interface taking a nullable value.
package functions

interface ByteWriter {
    fun apply(o: Any?): Any?
}
