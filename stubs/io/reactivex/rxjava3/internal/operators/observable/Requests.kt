// Stand-ins for obfuscated RxJava sources that the config use case receives (w_2 stored value, n_2 fresh value; w makes ExoPlayer's synchronous codec adapter, none runs), and x_2 (an ad request type; its companion reads HLS tag attributes).
package io.reactivex.rxjava3.internal.operators.observable

class w_2(val value: Any?)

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
