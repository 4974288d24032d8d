/*
 * Wraps one DocumentFile and exposes it as a DocumentTreeNode. Queries go straight to the wrapped
 * file, and children come back wrapped in new TreeDocument instances. Both transfer methods do
 * nothing. The public constructor picks tree or single-document access from the URI, and the
 * private one wraps files the tree has already produced.
 */
package app.documents

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import app.callbacks.TransferListener
import app.holder.CrashCallbackHolder
import app.support.DocumentTreeNode
import app.transfer.TransferDirection

/** A document node over androidx DocumentFile: a document inside a granted tree, or a single document. */
class TreeDocument private constructor(private val file: DocumentFile) : DocumentTreeNode() {

    /**
     * A tree URI gives a directory whose children can be walked; any other URI gives a single
     * document. The URI must be one for which DocumentFile returns a file, because !! throws
     * NullPointerException on null.
     */
    constructor(context: Context, documentUri: Uri) : this(
        (if (DocumentsContract.isTreeUri(documentUri)) DocumentFile.fromTreeUri(context, documentUri)
        else DocumentFile.fromSingleUri(context, documentUri))!!
    )

    val documentUri: Uri get() = file.uri

    val uri: Uri @JvmName("uri") get() = file.uri

    /**
     * createFile takes the MIME type first and the name second. When creation does not succeed it
     * returns null, and this method returns null too.
     */
    override fun createChild(name: String, mimeType: String) = file.createFile(mimeType, name)?.let(::TreeDocument)

    override fun findChild(name: String) = file.findFile(name)?.let(::TreeDocument)

    override fun getCanRead() = file.canRead()

    override fun getCanWrite() = file.canWrite()

    override fun getIsDirectory() = file.isDirectory

    override fun getIsFile() = file.isFile

    override fun getMimeType() = file.type ?: ""

    override fun getName() = file.name ?: ""

    override fun getUri(): Uri = file.uri

    /**
     * A null name counts as absent, and the provider is not queried for it.
     */
    override fun hasChild(name: String?) = name != null && file.findFile(name) != null

    override fun listChildren(): Array<DocumentTreeNode> = file.listFiles().map { TreeDocument(it) }.toTypedArray()

    // No transfer runs through document nodes.
    override fun startTransfer(
        context: Context?,
        remotePath: String?,
        direction: TransferDirection?,
        driver: CrashCallbackHolder?,
        listener: TransferListener?
    ) {}

    override fun startTransferDefault(
        context: Context?,
        direction: TransferDirection?,
        driver: CrashCallbackHolder?,
        listener: TransferListener?
    ) {}
}
