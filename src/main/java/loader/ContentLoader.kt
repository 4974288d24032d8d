package loader

import stream.AsyncResult

/** A source that loads the media behind a key (a link). */
interface ContentLoader {
    fun fetchContent(key: String): AsyncResult<Any>
}
