// Stand-in for a renamed RxJava Function interface.
package reactive

typealias ValueMapper = la.ByteWriter
