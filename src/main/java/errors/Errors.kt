/*
 * Exception types used to tell failures apart. The network one extends IOException, so existing
 * IOException handlers catch it too.
 */
package errors

import java.io.IOException

/** The device has no network connection, or a request failed on the network. */
class NetworkException : IOException {
    constructor(message: String) : super(message)
    /**
     * The wrapper takes the cause's message as its own, so callers see the same text.
     */
    constructor(cause: Throwable) : super(cause.message, cause)
}

class NotFoundException(message: String? = null) : Exception(message)

class UnsupportedStrategyTypeException : Exception()

/** The page said the content does not exist. */
class PageNotFoundException(message: String) : Exception(message)

/** An error could not be handed to a stream that has already ended. */
class DeliveryException(message: String? = null) : Exception(message)
