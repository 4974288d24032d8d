// Stand-in for an obfuscated UMP provider.
package e5

class i_2(val module: Any?, val kind: Int)
