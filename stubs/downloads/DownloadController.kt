// Stand-in for Fetch2's renamed listener coordinator: the downloads it holds.
package downloads

class DownloadController {
    @JvmField val downloads: MutableList<Any?> = ArrayList()
}
