// Stand-in for Fetch2's obfuscated internals: s_2 = a queued action, y_2 = the close task, FetchImpl and its handler wrapper.
package com.tonyodev.fetch2.fetch

class s_2 {
    operator fun invoke() = Unit
}

class FetchHandlerWrapper {
    /**
     * Runs the task inline, while Fetch2 posts it to its handler thread.
     */
    fun e(task: Runnable) = task.run()
}

class FetchImpl {
    @JvmField val h = Any()
    @JvmField val b = FetchHandlerWrapper()
    fun g() = Unit
}

class y_2(val fetch: FetchImpl) : Runnable {
    override fun run() = Unit
}
