// Stand-in for a logging hook whose text was stripped.
package applog

object AppLog {
    @JvmStatic
    fun log(vararg args: Any) {}
}
