// Stand-in for renamed kotlin.text.Charsets: a is UTF-8.
package kotlin.text

object a_2 {
    @JvmField
    val a: java.nio.charset.Charset = Charsets.UTF_8
}
