// Stand-in for the app's native library ("native-lib" JNI getVal/getAll): holds no values.
package nativelib

object NativeLib {
    @JvmStatic
    fun getVal(tag: String, key: String, flag: Boolean): String? = null

    @JvmStatic
    fun getAll(tag: String, flag: Boolean): Any? = null
}
