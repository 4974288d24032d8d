// Stand-in for Play services' ObjectWrapper.
package wrapper

class WrappedObject(@JvmField val value: Any?)
