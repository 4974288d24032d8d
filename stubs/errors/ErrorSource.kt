// Stand-in for an error holder that carries a message.
package errors

class ErrorSource(@JvmField val message: String?)
