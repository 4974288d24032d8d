/*
 * An exception holding a status code plus an optional response string and retry-after seconds.
 */
package app.network2

class ApiException(
    val statusCode: Int,
    val response: String? = null,
    val retryAfterSeconds: Int? = null
) : Exception()
