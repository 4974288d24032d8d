/*
 * closeStream calls close directly, so an IOException from close propagates to the caller.
 */
package app.io

import java.io.Closeable

object StreamUtils {
    fun closeStream(stream: Closeable) = stream.close()
}
