// Stand-in for a measurement change listener.
package listeners

class ChangeListener(val holder: Any?, val kind: Int)
