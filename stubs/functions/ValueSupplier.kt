// Stand-in for RxJava's scalar Supplier (renamed).
package functions

interface ValueSupplier {
    fun get(): Any?
}
