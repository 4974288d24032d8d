package exceptions

/** A failure that retrying cannot mend. */
open class NonRetryableException(message: String? = null) : Exception(message)
