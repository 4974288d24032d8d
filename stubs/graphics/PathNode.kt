// Stand-in for AndroidX core's renamed PathParser.PathDataNode.
package graphics

class PathNode(@JvmField val type: Char, @JvmField val params: FloatArray) {
    constructor(other: PathNode) : this(other.type, other.params.copyOf())

    companion object {
        // Empty here, unlike AndroidX PathParser, which draws the nodes into the path.
        @JvmStatic
        fun nodesToPath(nodes: Array<PathNode>, path: android.graphics.Path) {}
    }
}
