// Stand-in for the Chartboost SDK entry point (never started here).
package e2

object a_2 {
    @JvmStatic
    fun u() = false
}
