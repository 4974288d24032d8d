// Stand-ins for obfuscated kotlinx.coroutines names: b0.b is the Job context key, c0_2 is Job.
package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext

object b0 {
    @JvmField
    val b: CoroutineContext.Key<Job> = Job
}

typealias c0_2 = Job
