// Stand-in for Glide's executor thread factory (renamed).
package threading

import java.util.concurrent.ThreadFactory

class PoolThreadFactory : ThreadFactory {
    /**
     * This gives a plain, unnamed thread, while Glide's factory names its threads and lowers their
     * priority.
     */
    override fun newThread(r: Runnable) = Thread(r)
}
