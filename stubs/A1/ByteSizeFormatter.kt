// Stand-in for an obfuscated byte size formatter; hands on to FileUtils.formatSize.
package A1

import com.code.app.utils.FileUtils

object ByteSizeFormatter {
    @JvmStatic
    fun format(bytes: Long): String = FileUtils.formatSize(bytes)
}
