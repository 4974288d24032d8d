/*
 * Adapts Fetch Func results to the same (response, error, cause) shape that EnqueueHeadersCallback
 * and FileHeadersCallback take.
 */
package com.code.app.downloader.manager

import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2core.Func

/** Kind 1 hands a server response to the emitter, kind 0 an error with its cause. */
class ServerResponseCallback(
    private val emitter: (Downloader.Response?, Error?, Throwable?) -> Unit,
    private val kind: Int,
) : Func<Any?> {
    override fun call(result: Any?) {
        // Any kind other than 1 treats the result as an Error, and a result of the wrong type
        // fails the cast.
        if (kind == 1) emitter(result as Downloader.Response, null, null) else emitter(null, result as Error, result.throwable)
    }
}
