/*
 * A single callback whose result is untyped and may be null.
 */
package callback

/** Told the result of a runtime permission request. */
interface PermissionListener {
    fun onPermissionResult(result: Any?)
}
