// Stand-in for an obfuscated logging hook (g7.e_2); log statements whose text was stripped
package g7

object e_2 {
    @JvmStatic fun x() {}
    @JvmStatic fun y() {}
    @JvmStatic fun y(args: Array<Any>) {}
    @JvmStatic fun z() {}
}
