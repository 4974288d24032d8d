// Stand-in for Glide's obfuscated RequestOptions (V1.f_2)
package V1

class f_2 {
    fun b(): Any = this
}
