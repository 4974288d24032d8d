package app.lottie

class ErrorHandler(val owner: Any?, val kind: Int)
