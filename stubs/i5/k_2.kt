// Stand-in for the UMP request parameters builder.
package i5

class k_2 {
    @JvmField var b: Any? = null
}
