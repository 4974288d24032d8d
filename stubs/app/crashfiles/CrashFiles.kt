// Stand-in for Crashlytics' report file store (its report folders) and its file-list helper.
package app.crashfiles

import java.io.File

class CrashFileStore(@JvmField val paths: Paths) {
    class Paths(@JvmField val reportsDir: Any?, @JvmField val priorityReportsDir: Any?, @JvmField val nativeReportsDir: Any?)

    companion object {
        @JvmStatic fun deleteAll(files: List<File>) = files.forEach { it.delete() }
    }
}

object FileUtils {
    @JvmStatic fun asList(files: Array<File>?): List<File> = files?.toList() ?: emptyList()
}
