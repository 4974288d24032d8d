// Stand-in for Fetch2's Extras (renamed): a string map.
package web

class WebViewResultHelper(private val map: Map<String, String>) {
    fun isEmpty() = map.isEmpty()
    fun asMap(): Map<String, String> = map
}
