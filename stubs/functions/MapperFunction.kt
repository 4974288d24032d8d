// Stand-in for a renamed RxJava Function interface.
package functions

interface MapperFunction {
    fun apply(o: Any?): Any
}
