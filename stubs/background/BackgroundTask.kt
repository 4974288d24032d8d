// Stand-in for a renamed library callback that is told when its work finishes.
package background

interface BackgroundTask {
    fun finish()
}
