// Stand-in for the banner library's pager holder.
package banner

class PagerHolder {
    var adapter: Any? = null
    var pager: Any? = null
    fun stop() = Unit
}
