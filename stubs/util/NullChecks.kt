// Stand-ins for Glide's renamed Preconditions and its exception-catching input stream.
package util

object NullChecks {
    /**
     * A null value throws IllegalArgumentException here, where Glide's Preconditions throws
     * NullPointerException.
     */
    @JvmStatic fun <T> checkNotNull(value: T?, message: String): T = requireNotNull(value) { message }
}

class CatchingStream(@JvmField var exception: java.io.IOException? = null)
