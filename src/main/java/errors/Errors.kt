package errors

class NetworkException : Exception {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause.message, cause)
}

class NotFoundException(message: String? = null) : Exception(message)

class UnsupportedStrategyTypeException : Exception()
