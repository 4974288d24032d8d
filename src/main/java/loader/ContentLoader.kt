/*
 * Both defaults forward to each other, so a source overrides one of them and callers may use
 * either name.
 */
package loader

import stream.AsyncResult

/** A source that loads the media behind a key (a link); a source implements one of the two names. */
@Suppress("UNCHECKED_CAST")
interface ContentLoader {
    fun fetchContent(key: String): AsyncResult<Any> = loadMedia(key) as AsyncResult<Any>

    fun loadMedia(url: String): AsyncResult<*> = fetchContent(url)
}
