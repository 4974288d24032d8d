// Stand-ins for renamed RxJava function interfaces (Function and BiFunction).
package la

interface ByteWriter {
    fun apply(objects: Any): Any?
}

interface BiResultMapper {
    fun pairWithAttempt(o: Any?, n: Any?): Any?
}
