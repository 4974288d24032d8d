// Stand-in for an obfuscated UMP provider.
package V6

class b_2(val a: Any?, val b: Any?, val c: Any?, val d: Any?, val e: Any?, val f: Any?, val kind: Int)
