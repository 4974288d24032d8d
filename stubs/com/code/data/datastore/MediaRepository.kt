// Stand-ins for the repository, emitter and completion counter that DataTaskRunner kind 1 names (nothing in the first commit builds kind 1; they emit nothing).
package com.code.data.datastore

import io.reactivex.rxjava3.functions.Action

class MediaRepository(@JvmField val handler: Any?)

class MediaEmitter(vararg val state: Any?) : ((Any?, Throwable?, Boolean) -> Unit) -> Unit {
    /**
     * Always emits once, with null value, null error and the completion flag set.
     */
    override fun invoke(emit: (Any?, Throwable?, Boolean) -> Unit) = emit(null, null, true)
}

class CounterCallback(val counter: Any?, val kind: Int) : Action {
    /**
     * Does nothing when run.
     */
    override fun run() {}
}
