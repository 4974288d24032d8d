// Stand-in for the link-list step that DataTaskRunner kind 1 names (nothing in the first commit builds kind 1): passes items through.
package jobs

class MediaLinkMapper(val links: List<*>, val url: String?, val repository: Any?, val parser: Any?) : functions.ByteWriter {
    override fun apply(o: Any?): Any? = o
}
