/*
 * Gives one untyped result per call; null is allowed.
 */
package callbacks

/** Receives the result of a check (MultiTypeHolder kind 7: whether an update is available). */
interface ResultCallback {
    fun onResult(o: Any?)
}
