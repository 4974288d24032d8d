// Stand-in for Play services' renamed completion listener kind class.
package listeners

class CompletionListener(val kind: Int, val source: Any?)
