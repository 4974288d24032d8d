// Stand-in for profileinstaller's diagnostics callback (result half).
package profiling

interface ResultCallback {
    fun onResult(resultCode: Int, e: java.io.Serializable?)
}
