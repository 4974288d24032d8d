// Stand-in for dagger-android's InvalidInjectorBindingException.
package errors

class InjectorBindingException(message: String, cause: Throwable) : RuntimeException(message, cause)
