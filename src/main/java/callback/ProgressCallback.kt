/*
 * Reports progress as two longs: the amount so far out of the total.
 */
package callback

interface ProgressCallback {
    fun onProgressUpdated(current: Long, total: Long)
}
