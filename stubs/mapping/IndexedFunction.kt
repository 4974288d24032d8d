// Stand-in for a renamed kind class of Rx functions that DataTaskRunner kind 1 names (nothing in the first commit builds kind 1): passes items through.
package mapping

class IndexedFunction(val owner: Any?, val kind: Int) : functions.ByteWriter {
    override fun apply(o: Any?): Any? = o
}
