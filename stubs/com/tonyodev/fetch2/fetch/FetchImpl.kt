// Stand-in for Fetch2's obfuscated internals: s_2 = a queued action, y_2 = the close task, the handler wrapper.
package com.tonyodev.fetch2.fetch

class s_2 {
    operator fun invoke() = Unit
}

class FetchHandlerWrapper {
    fun e(task: Runnable) = task.run()
}

class FetchImplParts {
    @JvmField val h = Any()
    @JvmField val b = FetchHandlerWrapper()
    fun g() = Unit
}

class y_2(val fetch: FetchImplParts) : Runnable {
    override fun run() = Unit
}
