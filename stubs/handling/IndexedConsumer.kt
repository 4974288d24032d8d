// Stand-in for a renamed kind class of Rx consumers that DataTaskRunner kind 1 names (nothing in the first commit builds kind 1): passes items through.
package handling

class IndexedConsumer(val owner: Any?, val kind: Int) : functions.ByteWriter {
    override fun apply(o: Any?): Any? = o
}
