// Stand-in for an obfuscated coroutines continuation runnable (d = resume).
package kotlinx.coroutines

class c0_2 {
    fun d(value: Any?) = Unit
}
