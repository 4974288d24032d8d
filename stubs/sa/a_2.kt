// Stand-in for an obfuscated provider interface (javax.inject.Provider): get() gives the bound value.
package sa

interface a_2<T> {
    fun get(): T
}
