// Stand-in for obfuscated continuation resume helpers (resume with a value, or with an error).
package com.unity3d.services.core.device.reader

object a_2 {
    @JvmStatic fun o(continuation: retrofit2.g_2, value: Any?) {}
    @JvmStatic fun p(continuation: retrofit2.g_2, error: Throwable) {}
    @JvmStatic fun q(continuation: retrofit2.g_2, error: Throwable) {}
}
