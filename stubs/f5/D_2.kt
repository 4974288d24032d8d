// Stand-in for the Cast SDK's obfuscated set-volume call (f5.D_2)
package f5

class D_2(val client: Any?, val volume: Double)
