// Stand-in for ExoPlayer's obfuscated util classes (D4.b_2 Assertions, D4.K_2 Util)
package D4

object b_2 {
    @JvmStatic fun m(expression: Boolean) = check(expression)
}

object K_2 {
    @JvmStatic fun a(first: Any?, second: Any?) = first == second
}
