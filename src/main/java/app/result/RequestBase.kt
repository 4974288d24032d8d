/*
 * Declares a suspending GET by URL with an optional eTag, returning an HttpResult.
 */
package app.result

interface RequestBase {
    suspend fun get(url: String, eTag: String? = null): HttpResult
}
