// Stand-in for Glide's renamed content resolver loader factory (kind class).
package resolver

class ResultMapper(val owner: Any?, val kind: Int)
