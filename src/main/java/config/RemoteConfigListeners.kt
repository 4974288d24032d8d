/*
 * Groups three callbacks whose only effects are logging plus one activation call. One reports the
 * remote config fetch outcome. One logs the keys of a realtime update before handing the config
 * on. The third is RxJava's error consumer. When installed as the RxJava error hook, that consumer
 * keeps undeliverable errors from going to the thread's uncaught-exception handler.
 */
package config

import L6.PendingTask
import L6.TaskListener
import android.content.Context
import android.util.Log
import io.reactivex.rxjava3.functions.Consumer

/**
 * Told when the remote config fetch and activation finish (kind 0 logs whether new values were
 * activated; the defaults from xml stay in force otherwise).
 */
class RemoteConfigCompleteListener(val context: Context, val kind: Int) : TaskListener {
    /**
     * Only success is tested; task.result is logged as-is, and on failure the task's exception
     * goes to the warning log with its stack trace.
     */
    override fun a(task: PendingTask<*>) {
        if (task.isSuccessful) Log.d("RemoteConfig", "Config params updated: ${task.result}")
        else Log.w("RemoteConfig", "Fetch failed", task.exception)
    }
}

/** Realtime config updates: activates them as they arrive. */
class RemoteConfigUpdateListener(val remoteConfig: t7.h_2, val context: Context) {
    fun onUpdate(updatedKeys: Set<String>) {
        Log.d("RemoteConfig", "Updated keys: $updatedKeys")
        t7.c_2(remoteConfig).a(null)
    }

    fun onError(error: Exception) = Log.w("RemoteConfig", "Config update error", error)
}

/** RxJava's global error handler: errors that no subscriber can take any more are logged, not thrown. */
class DefaultHookHandler private constructor() : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Logging without rethrowing keeps such errors from reaching the uncaught-exception
        // handler and ending the process.
        Log.w("RxJava", "Undeliverable error", t)
    }

    companion object {
        /**
         * One shared instance; the private constructor prevents others.
         */
        @JvmField val INSTANCE = DefaultHookHandler()
    }
}
