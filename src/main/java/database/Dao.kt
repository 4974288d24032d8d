/*
 * Runs commands on a fixed pool of three threads fed by an unbounded queue, so extra tasks wait in
 * line rather than being rejected.
 */
package database

import executor.ThreadExecutor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** The background executor the use cases run their work on (three threads, idle ones end after 10 s). */
class Dao : ThreadExecutor {
    /**
     * allowCoreThreadTimeOut lets even the three core threads end after 10 s idle, so an idle app
     * holds no pool threads.
     */
    private val pool = ThreadPoolExecutor(3, 3, 10L, TimeUnit.SECONDS, LinkedBlockingQueue()).apply { allowCoreThreadTimeOut(true) }

    override fun execute(command: Runnable) = pool.execute(command)
}
