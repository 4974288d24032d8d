// Stand-ins for obfuscated RxJava sources that the config use case receives (w_2 stored value, its R/Q open or send a file, n_2 fresh value; w makes ExoPlayer's synchronous codec adapter, none runs), and x_2 (an ad request type; its companion reads HLS tag attributes).
package io.reactivex.rxjava3.internal.operators.observable

class w_2(val value: Any?) {
    companion object {
        /** Opens a file (path or content URI) with the app the user picks. */
        @JvmStatic
        fun R(activity: android.app.Activity, path: String) = Q(activity, path, android.content.Intent.ACTION_VIEW, null, null, null)

        /** Starts an intent (VIEW or SEND) for a file (path or content URI) through a chooser. */
        @JvmStatic
        fun Q(activity: android.app.Activity, path: String, action: String, mimeType: String?, packageName: String?, title: String?) {
            val uri = if (path.startsWith("content:") || path.startsWith("file:")) android.net.Uri.parse(path) else android.net.Uri.fromFile(java.io.File(path))
            val type = mimeType ?: android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(android.webkit.MimeTypeMap.getFileExtensionFromUrl(path).lowercase()) ?: "*/*"
            val intent = android.content.Intent(action).addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION).setPackage(packageName)
            if (action == android.content.Intent.ACTION_SEND) intent.setType(type).putExtra(android.content.Intent.EXTRA_STREAM, uri) else intent.setDataAndType(uri, type)
            try {
                activity.startActivity(android.content.Intent.createChooser(intent, title))
            } catch (e: android.content.ActivityNotFoundException) {
            }
        }
    }
}

class n_2(val value: Any?) {
    fun w(configuration: codec.CodecConfiguration): codec.CodecAdapter = object : codec.CodecAdapter {}
}

/** An HLS tag attribute: x_2.m("#EXT-X-MAP:URI=\"init.mp4\"", "URI") is "init.mp4", "" when absent. */
class x_2(val kind: Int = 0) {
    companion object {
        @JvmStatic
        fun m(line: String, key: String): String =
            Regex("[:,]$key=(\"([^\"]*)\"|[^,]*)").find(line)?.let { it.groupValues[2].ifEmpty { it.groupValues[1] } } ?: ""
    }
}
