// Stand-in for Glide's renamed data rewinder factories (kind class).
package rewind

class RewinderFactory(val kind: Int)
