// Stand-in for Lottie's network cache and file extension (renamed into app.lottie), and obfuscated RecyclerView members (no job runs through them).
package app.lottie

import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.InputStream

enum class FileExtension { JSON, ZIP }

class NetworkCache(private val dir: File) {
    fun parentDir() = dir
    fun writeTempCacheFile(url: String, stream: InputStream, extension: FileExtension): File =
        File(dir, filenameForUrl(url, extension, true)).apply { outputStream().use { stream.copyTo(it) } }

    companion object {
        @JvmStatic fun filenameForUrl(url: String, extension: FileExtension, temp: Boolean) =
            "lottie_cache_" + url.replace("\\W+".toRegex(), "") + (if (temp) ".temp" else "") + extension.name.lowercase()
    }
}

val RecyclerView.q0: Any? get() = recycler.DefaultItemAnimator()
fun RecyclerView.V() {}
fun RecyclerView.g(holder: recycler.ViewHolder) {}
val RecyclerView.d: RecyclerScrap get() = RecyclerScrap
object RecyclerScrap { fun m(holder: recycler.ViewHolder) {} }

