// Stand-ins for Kotlin's Function0 and Function2 lambda types (renamed).
package lambdas

interface NoArgLambda {
    fun invoke(): Any?
}

interface TwoArgLambda {
    fun invoke(first: Any?, second: Any?): Any?
}
