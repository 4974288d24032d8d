// Stand-in for Glide's renamed asset URI loader factory (kind class).
package mapping

class ResultMapper(val owner: Any?, val kind: Int)
