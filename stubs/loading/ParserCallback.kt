// Stand-in for ExoPlayer's ParsingLoadable.Parser and loader callback under an obfuscated name (loading.ParserCallback)
package loading

interface ParserCallback {
    fun parse(uri: android.net.Uri, stream: java.io.InputStream): Any
    fun onFinished()
    fun onStatusChanged(status: Int)
}
