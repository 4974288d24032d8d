/*
 * Logs the result of a successful task at debug level under the tag Installations; failures and
 * other kinds log nothing.
 */
package callbacks

import L6.PendingTask
import L6.TaskListener
import android.util.Log

/** Kind 11: the Firebase installation id, once known, is logged for support. */
class InstallationTaskListener(val kind: Int, val owner: Any, val context: Any) : TaskListener {
    override fun a(task: PendingTask<*>) {
        if (kind == 11 && task.isSuccessful) Log.d("Installations", "Installation ID: ${task.result}")
    }
}
