// Stand-in for a measurement listener registry.
package registry

class ListenerRegistry(@JvmField val source: Any?)
