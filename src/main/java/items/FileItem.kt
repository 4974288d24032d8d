/*
 * Two ways to describe a child when copying a folder. FileItem wraps a java.io.File and TreeItem
 * wraps a document tree node; both report the child's path and whether it is a directory.
 */
package items

import android.content.Context
import app.support.DocumentTreeNode
import com.bumptech.glide.c_2
import java.io.File

/** A folder child being copied: a plain file. */
open class FileItem(val file: File?) {
    /**
     * TreeItem passes a null file, which is why it overrides both methods.
     */
    open fun resolvePath(context: Context): String = file!!.absolutePath
    open fun isDirectory(): Boolean = file!!.isDirectory
}

/** A folder child listed from a storage-access tree; its path is the file path its document stands for. */
class TreeItem(val node: DocumentTreeNode) : FileItem(null) {
    /**
     * If c_2.getPathFromUri gives null, the URI's string form is used as the path.
     */
    override fun resolvePath(context: Context): String = c_2.getPathFromUri(context, node.getUri()) ?: node.getUri().toString()
    override fun isDirectory(): Boolean = node.getIsDirectory()
}
