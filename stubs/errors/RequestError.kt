// Stand-in for an ad SDK request error.
package errors

class RequestError(@JvmField val description: String?)
