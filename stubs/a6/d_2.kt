// Stand-in for Play services' obfuscated API-call builder (a6.d_2)
package a6

class d_2 {
    @JvmField var d: Any? = null
    @JvmField var c = 0
    fun f(): Any = this
    companion object { @JvmStatic fun g() = d_2() }
}
