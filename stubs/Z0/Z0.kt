// Stand-in for obfuscated UMP providers.
package Z0

class c_2(val kind: Int, val a: Any?, val b: Any?)

class t_2
