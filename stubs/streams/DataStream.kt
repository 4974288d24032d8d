// Stand-in for a renamed Rx stream type with zip-like combine and map (no job subscribes to it).
package streams

class DataStream {
    fun combine(other: DataStream, combiner: Any?): DataStream = this
    fun map(mapper: Any?): DataStream = this

    companion object {
        @JvmStatic fun create() = DataStream()
    }
}
