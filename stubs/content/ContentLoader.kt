// Stand-in for a renamed repository lookup (load by key).
package content

import results.AsyncResult

interface ContentLoader {
    fun load(key: String?): AsyncResult
}
