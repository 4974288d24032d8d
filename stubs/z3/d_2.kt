// Stand-in for ExoPlayer's obfuscated AudioAttributes (z3.d_2)
package z3

data class d_2(val contentType: Int, val flags: Int, val usage: Int, val allowedCapturePolicy: Int, val spatializationBehavior: Int)
