/*
 * Network failure type whose cause is never null: the string constructor wraps a new IOException
 * carrying the message.
 */
package exception

import java.io.IOException

/** A network failure, keeping the IOException that caused it. */
class NetworkException(cause: IOException) : IOException(cause.message, cause) {
    constructor(message: String) : this(IOException(message))
}
