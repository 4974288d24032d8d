// Stand-in for Okio's Options built from an array of byte strings, handing on to Okio.
package options

import okio.ByteString
import okio.Options

object ChunkOptions {
    @JvmStatic fun of(chunks: Array<ByteString?>): Options = Options.of(*chunks.requireNoNulls())
}
