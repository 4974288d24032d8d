package errors

import java.io.IOException

/** The device has no network connection. */
class NetworkException(message: String) : IOException(message)

/** The page said the content does not exist. */
class PageNotFoundException(message: String) : Exception(message)

/** An error could not be handed to a stream that has already ended. */
class DeliveryException(message: String? = null) : Exception(message)
