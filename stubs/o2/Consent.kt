// Stand-in for Chartboost data-use consent types.
package o2

enum class d_2 { NON_BEHAVIORAL }

open class e_2(@JvmField val c: String?, private val value: Any) {
    fun c(): Any = value
}

class b_2(consent: d_2) : e_2("us_privacy", consent.name)
