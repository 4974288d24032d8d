// Stand-in for a renamed Kotlin function-0 type that supplies a future's result.
package functions

interface ResultSupplier {
    fun invoke(): Any?
}
