// Stand-ins for OkHttp's thread factory and client name.
package http

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(private val name: String, private val daemon: Boolean) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread = Thread(runnable, name).also { it.isDaemon = daemon }
}

object HttpUtil {
    @JvmField
    val clientName = "OkHttp"
}
