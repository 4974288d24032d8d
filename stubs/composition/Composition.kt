// Stand-in for Lottie's renamed composition factory and result; parses nothing here.
package composition

import android.content.Context
import java.io.InputStream
import java.util.zip.ZipInputStream

class LottieResult<V>(val value: V?)

object CompositionFactory {
    /**
     * The value is always null, while Lottie returns the parsed composition or its exception.
     */
    @JvmStatic fun fromJsonInputStreamSync(stream: InputStream, cacheKey: String?): LottieResult<Any> = LottieResult(null)
    @JvmStatic fun fromZipStreamSync(context: Context, stream: ZipInputStream, cacheKey: String?): LottieResult<Any> = LottieResult(null)
}
