// Stand-in for the Cast SDK's application launcher and task logging (never a cast session).
package castapi

class ApplicationLauncher(@JvmField val client: Any?)

object TaskResults {
    @JvmStatic fun logResult(client: Any?, name: String, task: tasks.Task<*>) {}
}
