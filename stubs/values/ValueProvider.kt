// Stand-in for a Play services value supplier.
package values

interface ValueProvider {
    fun zza_2(): Any?
}
