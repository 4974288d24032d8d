// Stand-in for an obfuscated kotlin.io file helper (P: the file's name).
package kotlin.io

object l_2 {
    @JvmStatic fun P(file: java.io.File): String = file.name
}
