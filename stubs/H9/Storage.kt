// Stand-in for Fetch2's obfuscated storage: resolver (a_2), output wrapper (s_2, v_2 for a Uri) and extras (r_2).
package H9

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import com.google.android.gms.internal.play_billing.C_2
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile

open class a_2(val kind: Int, val context: Context, val tempDir: String) {
    /** The output for a download request (V6.b_2: e = file, f = file Uri). */
    open fun c(download: V6.b_2): s_2 {
        val file = download.e as String
        return v_2(this, if (C_2.H(file)) Uri.parse(file) else Uri.fromFile(File(file)))
    }

    open fun deleteFile(file: String): Boolean {
        val uri = if (C_2.H(file)) Uri.parse(file) else Uri.fromFile(File(file))
        return if (uri.scheme == "content") context.contentResolver.delete(uri, null, null) > 0 else File(uri.path!!).delete()
    }

    /** Renames within the same folder; returns the new file or Uri string. */
    open fun renameFile(file: String, newName: String): String {
        val uri = if (C_2.H(file)) Uri.parse(file) else Uri.fromFile(File(file))
        if (uri.scheme == "content") {
            return DocumentsContract.renameDocument(context.contentResolver, uri, newName)!!.toString()
        }
        val old = File(uri.path!!)
        val target = File(old.parentFile, newName)
        check(!target.exists() && old.renameTo(target)) { "Cannot rename $old to $target" }
        return if (file.startsWith("file:")) Uri.fromFile(target).toString() else target.absolutePath
    }
}

abstract class s_2 {
    abstract fun setWriteOffset(offset: Long)
    abstract fun write(bytes: ByteArray, offset: Int, length: Int)
    abstract fun close()
}

class v_2(resolver: a_2, uri: Uri) : s_2() {
    private val file: RandomAccessFile?
    private val stream: FileOutputStream?

    init {
        if (uri.scheme == "content") {
            file = null
            stream = FileOutputStream(resolver.context.contentResolver.openFileDescriptor(uri, "rw")!!.fileDescriptor)
        } else {
            File(uri.path!!).parentFile?.mkdirs()
            file = RandomAccessFile(uri.path!!, "rw")
            stream = null
        }
    }

    /**
     * Cuts the file to offset before moving there, so bytes already written past offset are
     * dropped; Fetch2's output wrappers only move the write position.
     */
    override fun setWriteOffset(offset: Long) {
        file?.apply { setLength(offset); seek(offset) } ?: stream!!.channel.apply { truncate(offset); position(offset) }
    }

    override fun write(bytes: ByteArray, offset: Int, length: Int) {
        file?.write(bytes, offset, length) ?: stream!!.write(bytes, offset, length)
    }

    override fun close() {
        file?.close()
        stream?.close()
    }
}

class r_2(val map: MutableMap<String, String>) {
    fun n(key: String, value: String) { map[key] = value }

    fun l(key: String, value: Boolean) { map[key] = value.toString() }

    fun m(createdAt: Long) { map["data_created_at"] = createdAt.toString() }

    fun g(key: String): String = map[key] ?: ""
}
