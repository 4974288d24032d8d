/*
 * Writes to a content URI through a file channel at an explicitly tracked offset, keeping a second
 * read-only descriptor open on the same URI so the current size can be queried. The constructor
 * opens both descriptors and their streams, each write positions the channel at offset and
 * advances it, flush forces data to storage, and close releases everything and nulls the fields so
 * later calls fail with "File closed".
 */
package com.code.app.safhelper.utils

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer

class UriFileOutputStream(context: Context, val uri: Uri) : OutputStream() {
    private var writeDescriptor: ParcelFileDescriptor? = null
    private var readDescriptor: ParcelFileDescriptor? = null
    private var outputStream: FileOutputStream? = null
    private var inputStream: FileInputStream? = null
    /**
     * The JVM getter is renamed so it does not clash with the explicit getOffset() below; writes
     * start at zero, overwriting from the beginning of the file.
     */
    @get:JvmName("offsetValue") var offset: Long = 0

    val inputSize: Long
        @Throws(IOException::class)
        get() = (inputStream?.channel ?: throw IOException("File closed")).size()

    init {
        val mode = "rw"
        when (mode) {
            "rw" -> {
                writeDescriptor = context.contentResolver.openFileDescriptor(uri, "rw").also {
                    if (it != null) {
                        outputStream = FileOutputStream(it.fileDescriptor)
                    }
                }

                readDescriptor = context.contentResolver.openFileDescriptor(uri, "r").also {
                    if (it != null) {
                        inputStream = FileInputStream(it.fileDescriptor)
                        inputStream?.channel?.size()
                    }
                }
            }

            "r" -> {
                readDescriptor = context.contentResolver.openFileDescriptor(uri, "r").also {
                    if (it != null) {
                        inputStream = FileInputStream(it.fileDescriptor)
                        inputStream?.channel?.size()
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun close() {
        inputStream?.channel?.close()
        outputStream?.channel?.close()
        outputStream?.close()
        inputStream?.close()
        readDescriptor?.close()
        writeDescriptor?.close()
        inputStream = null
        outputStream = null
        writeDescriptor = null
        readDescriptor = null
    }


    fun getOffset(): Long {
        return offset
    }

    @Throws(IOException::class)
    fun writeBuffer(buffer: ByteBuffer) {
        val channel = outputStream?.channel ?: throw IOException("File closed")

        // Positioning from offset rather than the channel's own position keeps writes in sequence;
        // writing 4 bytes at offset 0 leaves offset at 4.
        channel.position(offset)
        channel.write(buffer)
        offset = channel.position()
        channel.size()
    }

    @Throws(IOException::class)
    override fun flush() {
        val channel = outputStream?.channel ?: throw IOException("File closed")

        // force(true) pushes both content and metadata before the descriptor itself is synced.
        channel.force(true)
        writeDescriptor?.fileDescriptor?.sync()
    }

    @Throws(IOException::class)
    override fun write(b: Int) {
        val buffer = ByteBuffer.allocate(1).put(b.toByte())
        // put advanced the position to 1, leaving nothing remaining, so without this rewind no
        // byte would be written.
        buffer.position(0)
        this.writeBuffer(buffer)
    }

    @Throws(IOException::class)
    override fun write(b: ByteArray) {
        val buffer = ByteBuffer.wrap(b)
        this.writeBuffer(buffer)
    }

    @Throws(IOException::class)
    override fun write(b: ByteArray, off: Int, len: Int) {
        val buffer = ByteBuffer.wrap(b, off, len)
        this.writeBuffer(buffer)
    }
}
