// Stand-in for PaintCompat's per-thread rect pair cache (renamed).
package painthelper

object PaintHelper {
    @JvmField val RECT_PAIRS = ThreadLocal<Any?>()
}
