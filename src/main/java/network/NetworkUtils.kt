package network

/**
 * Base of the media mappers; network helpers are added by the callers that use them.
 */
open class NetworkUtils
