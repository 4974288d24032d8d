// Stand-in for an obfuscated UMP dependency module.
package u1

class b_2(val value: Any?, val kind: Int)
