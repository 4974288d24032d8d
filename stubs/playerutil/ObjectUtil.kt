// Stand-in for ExoPlayer's Util.areEqual.
package playerutil

object ObjectUtil {
    @JvmStatic
    fun areEqual(a: Any?, b: Any?): Boolean = a == b
}
