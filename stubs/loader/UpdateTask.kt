// Stand-in for a renamed library task that records a value once.
package loader

interface UpdateTask {
    fun recordLastUpdate()
}
