/*
 * Declares an abstract node in a document tree and, in its companion object, a set of unrelated
 * static helpers. Subclasses supply storage access: lookup, creation, flags, listing and
 * transfers, while findChildByName is built only on listChildren and getName. The companion holds
 * decoders for a tagged binary wire format. They share an Hz container: readVarint32 leaves its
 * int in container.a, readVarint64 leaves its long in container.b, and the field readers leave the
 * decoded value in container.c. Each reader returns the position just after what it consumed, so
 * the caller must take the value from the container before the next read overwrites it. The other
 * helpers cover dialog buttons, emoji font metadata, media items, document URIs, night-mode
 * preferences, instant-app detection and a lazily created shared ErrorHandler.
 */
package app.support

import app.callbacks.TransferListener
import app.documents.TreeDocument
import app.emoji.EmojiMetadataTable
import app.holder.CrashCallbackHolder
import app.lottie.AnimationHolder
import app.lottie.ErrorHandler
import app.media.ImagePayload
import app.media.MediaType
import app.platform.PlatformChecks
import app.tasks.PreferencesProvider
import app.text.Utf8Checks
import app.transfer.TransferDirection
import com.code.app.R
import com.code.app.utils.FileUtils

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.provider.DocumentsContract
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap

import androidx.work.impl.o_2

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.button.DialogActionButton
import com.google.android.gms.internal.ads.Hz
import com.google.android.gms.internal.measurement.E2_2
import com.google.android.gms.internal.measurement.M2_2
import com.google.android.gms.internal.measurement.P2_2
import com.google.android.gms.internal.measurement.W1_2
import com.google.android.gms.internal.measurement.a3_2
import com.google.android.gms.internal.measurement.h2_2
import com.google.android.gms.internal.measurement.l2
import com.google.android.gms.internal.measurement.m2_2
import com.google.android.gms.internal.measurement.o2_2

import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.util.Calendar


import okhttp3.Protocol

/**
 * Subclasses decide where children come from and how transfers run. Only findChildByName and
 * syncLock have bodies here.
 */
abstract class DocumentTreeNode {
    abstract fun createChild(name: String, mimeType: String): DocumentTreeNode?

    abstract fun findChild(name: String): DocumentTreeNode?

    open fun findChildByName(name: String): DocumentTreeNode? {
        // Scans the listing in order and compares names with exact, case-sensitive equality. With
        // duplicate names the first child listed wins, and an empty listing returns null.
        for (child in listChildren()) {
            if (name == child.getName()) {
                return child
            }
        }
        return null
    }

    abstract fun getCanRead(): Boolean

    abstract fun getCanWrite(): Boolean

    abstract fun getIsDirectory(): Boolean

    abstract fun getIsFile(): Boolean

    abstract fun getMimeType(): String

    abstract fun getName(): String

    abstract fun getUri(): Uri

    abstract fun hasChild(name: String?): Boolean

    abstract fun listChildren(): Array<DocumentTreeNode>

    abstract fun startTransfer(
        context: Context?,
        remotePath: String?,
        direction: TransferDirection?,
        driver: CrashCallbackHolder?,
        listener: TransferListener?
    )

    abstract fun startTransferDefault(
        context: Context?,
        direction: TransferDirection?,
        driver: CrashCallbackHolder?,
        listener: TransferListener?
    )

    /**
     * Entering and leaving the monitor makes the caller wait until any block synchronized on this
     * same node has finished, so the call can serve as a barrier. Subclasses may override it.
     */
    open fun syncLock() {
        // Only acquires and releases this node's monitor
        synchronized(this) {
        }
    }

    companion object {
        /**
         * Read and written only inside isInstantApp, under its lock.
         */
        var appContext: Context? = null
        /**
         * Null means no answer has been computed for the current appContext. isInstantApp resets
         * it to null before each recomputation.
         */
        var isInstantAppCache: Boolean? = null

        @Volatile
        var animationHolder: AnimationHolder? = null

        @Volatile
        var scheduler: ErrorHandler? = null

        /**
         * Chooses the label in this order: textSequence, then textRes, then textStyle used as a
         * resource id. A resolved id of 0 means no label.
         */
        fun applyDialogButtonText(
            dialogView: MaterialDialog,
            buttonView: DialogActionButton,
            textRes: Int?,
            textSequence: CharSequence?,
            textStyle: Int = 0,
            typeface: Typeface?
        ) {
            val context = dialogView.windowContext
            val resolvedText: CharSequence?
            if (textSequence == null) {
                // Example: with textSequence null, textRes null and textStyle 0, resolvedRes is 0,
                // resolvedText is null and the button is hidden.
                val resolvedRes = if (textRes != null) textRes else textStyle
                resolvedText = if (resolvedRes == 0) null else context.getResources().getText(resolvedRes)
            } else {
                resolvedText = textSequence
            }
            if (resolvedText != null) {
                // The parent must be a View, or the cast throws. The parent is made visible too,
                // because a hidden container would keep the button hidden. Hiding, in the else
                // branch, touches only the button and leaves the parent as it was.
                val parentView = buttonView.getParent() as View
                parentView.visibility = View.VISIBLE
                buttonView.visibility = View.VISIBLE
                buttonView.text = resolvedText
                if (typeface != null) {
                    buttonView.typeface = typeface
                }
            } else {
                buttonView.visibility = View.GONE
            }
        }

        /**
         * Finds one table in a big-endian table directory, then an emoji entry inside it, and
         * returns where that entry's root table and vtable lie. Any miss throws IOException.
         * Reading happens on a duplicate, so the caller's buffer keeps its own position and byte
         * order.
         */
        @Throws(IOException::class)
        fun readEmojiMetadata(buffer: MappedByteBuffer): EmojiMetadataTable {
            val mappedBuffer = buffer.duplicate()
            val byteOrder = ByteOrder.BIG_ENDIAN
            mappedBuffer.order(byteOrder)
            // Skips a 4-byte header field to reach the 16-bit record count.
            val metaMapOffset = mappedBuffer.position() + 4
            mappedBuffer.position(metaMapOffset)
            // The mask reads the count as unsigned. More than 100 records is rejected as
            // unreadable.
            val recordCount = mappedBuffer.getShort().toInt() and 0xffff
            if (recordCount > 100) {
                val readErrorMsg = "Cannot read metadata."
                val readErrorEx = IOException(readErrorMsg)
                throw readErrorEx
            } else {
                // Skips 6 more header bytes to the first record. Each record is 16 bytes: a tag, 4
                // skipped bytes, an offset and 4 skipped bytes.
                val recordOffsetIncrement = mappedBuffer.position() + 6
                mappedBuffer.position(recordOffsetIncrement)
                var recordOffset = 0
                var emojiListOffset = -1L

                while (recordOffset < recordCount) {
                    val recordType = mappedBuffer.getInt()
                    val recordUnknown = mappedBuffer.position() + 4
                    mappedBuffer.position(recordUnknown)
                    // The mask keeps the offset unsigned, so an offset with its top bit set stays
                    // positive as a Long.
                    val recordOffset64 = mappedBuffer.getInt().toLong()
                    val recordRead = recordOffset64 and 0xffffffffL
                    val recordFlags = mappedBuffer.position() + 4
                    mappedBuffer.position(recordFlags)

                    // Table tag 'meta'
                    val type1Comparison = 1835365473
                    if (type1Comparison == recordType) {
                        emojiListOffset = recordRead
                        break
                    }
                    ++recordOffset
                }

                // emojiListOffset is still -1 when no record carried the wanted tag, and that case
                // throws.
                if (emojiListOffset != -1L) {
                    val currentPosOffset = mappedBuffer.position()
                    // The stored offset is absolute, but the move is written relative to the
                    // current position. The net result is position = emojiListOffset.
                    val skipOffset = emojiListOffset - currentPosOffset
                    val skipOffsetInt = skipOffset.toInt()
                    val offset1 = mappedBuffer.position()
                    val offset2 = offset1 + skipOffsetInt
                    mappedBuffer.position(offset2)
                    val advanceOffset = mappedBuffer.position()
                    // Skips 12 bytes of the table's header to reach its unsigned 32-bit entry
                    // count.
                    mappedBuffer.position(advanceOffset + 12)

                    val emojiListCount = mappedBuffer
                        .getInt()
                        .let { it.toLong() and 0xffffffffL }

                    var index = 0
                    // Each entry is 12 bytes: a tag, an offset relative to the table start and a
                    // skipped int. Entries with other tags are passed over, and the first emoji
                    // entry returns at once.
                    while (index < emojiListCount) {
                        val entryType = mappedBuffer.getInt()
                        val entryOffset = mappedBuffer.getInt().let { it.toLong() and 0xffffffffL }
                        mappedBuffer.getInt()

                        // Entry tags 'Emji' and 'emji'
                        val typeIcon = 1164798569
                        val typeIconAlt = 1701669481
                        if (typeIcon != entryType && typeIconAlt != entryType) {
                            ++index
                            continue
                        }

                        // The entry offset counts from the table start, so the table's own offset
                        // is added to make it absolute.
                        val metadataOffset = entryOffset + emojiListOffset
                        mappedBuffer.position(metadataOffset.toInt())

                        val metadata = EmojiMetadataTable()
                        val byteOrderLittle = ByteOrder.LITTLE_ENDIAN
                        // From here the data is little-endian. The order is set on the duplicate,
                        // and that duplicate becomes the table's byteBuffer.
                        mappedBuffer.order(byteOrderLittle)
                        // The absolute getInt does not move the position. The int stored at the
                        // entry start is added to that start to find the root table.
                        val metadataOffsetValue = mappedBuffer.getInt(mappedBuffer.position())
                        val metadataSubOffset = mappedBuffer.position() + metadataOffsetValue
                        metadata.tablePosition = metadataSubOffset
                        metadata.byteBuffer = mappedBuffer
                        // The vtable lies at the root position minus the signed int stored there,
                        // and its first short is the vtable size. Example: an entry at 200 holding
                        // 8 gives tablePosition 208, and if 208 holds 6 the vtable starts at 202.
                        val nestedOffset = metadata.tablePosition - mappedBuffer.getInt(metadata.tablePosition)
                        metadata.vtableStart = nestedOffset
                        val offsetValue = metadata.byteBuffer as ByteBuffer
                        val shortValue = offsetValue.getShort(metadata.vtableStart).toInt()
                        metadata.vtableSize = shortValue
                        return metadata
                    }
                    // Reached when every entry has been checked and none carried either emoji tag.
                    throw IOException("Cannot read metadata.")
                } else {
                    throw IOException("Cannot read metadata.")
                }
            }
        }

        /**
         * Looks attrId up in the Animation_Activity style and returns the referenced resource id,
         * or -1 when the style has none. The TypedArray is recycled before returning. A null
         * context throws at the !!.
         */
        fun resolveAttrResourceId(context: Context?, attrId: Int): Int {
            val style = android.R.style.Animation_Activity
            val attrs = intArrayOf(attrId)
            val styledAttributes = context!!.obtainStyledAttributes(style, attrs)
            val result = styledAttributes.getResourceId(0, -1)
            styledAttributes.recycle()
            return result
        }

        /**
         * Reads a varint length, then that many bytes, stores them in buffer.c and returns the
         * position after the payload. The length is checked against the remaining input first, so
         * a length of 5 read at position 10 needs at least 15 bytes. A zero length stores W1_2.b
         * without calling W1_2.n.
         */
        @Throws(o2_2::class)
        fun readBytesField(input: ByteArray, start: Int, buffer: Hz): Int {
            var pos: Int = start
            pos = readVarint32(input, start, buffer)
            val length1 = buffer.a
            if (length1 < 0) {
                val ex1 = o2_2.b()
                throw ex1
            } else if (length1 > input.size - pos) {
                val ex2 = o2_2.d()
                throw ex2
            } else if (length1 == 0) {
                val emptyBytes = W1_2.b
                buffer.c = emptyBytes
                return pos
            } else {
                val payload = W1_2.n(input, pos, length1)
                buffer.c = payload
                return pos + length1
            }
        }

        /**
         * Little-endian: the byte at index is least significant. Bytes 01 02 00 00 give 0x0201,
         * which is 513. Each byte is masked so a negative byte adds no sign bits.
         */
        fun readFixed32(index: Int, buffer: ByteArray): Int {
            val b0 = buffer[index].toInt() and 255
            val b1 = buffer[index + 1].toInt() and 255
            val b2 = buffer[index + 2].toInt() and 255
            val b3 = buffer[index + 3].toInt() and 255
            return b0 or (b1 shl 8) or (b2 shl 16) or (b3 shl 24)
        }

        /**
         * Creates a fresh instance with zze and lets readGroupFieldValue fill it from pos. The
         * result is handed to value.a and then published in container.c. The return value is
         * wherever group reading stopped.
         */
        fun readMessageField(value: M2_2, source: ByteArray, pos: Int, end: Int, endGroup: Int, container: Hz): Int {
            val decoded = value.zze()
            val newPos = readGroupFieldValue(decoded, value, source, pos, end, endGroup, container)
            value.a(decoded)
            container.c = decoded
            return newPos
        }

        /**
         * Reads the first length-delimited message at pos, then keeps reading while the next tag
         * equals tag, so neighbouring elements of the same field are collected in one call. Each
         * element gets a new zze instance, is passed to value.a and is appended to list.
         */
        @Throws(o2_2::class)
        fun readRepeatedMessage(
            value: M2_2,
            tag: Int,
            source: ByteArray,
            pos: Int,
            end: Int,
            list: l2,
            container: Hz
        ): Int {
            val decoded = value.zze()
            var newPos = readLengthDelimitedField(decoded, value, source, pos, end, container)
            value.a(decoded)
            container.c = decoded
            list.add(decoded)

            while (newPos < end) {
                val tagEnd = readVarint32(source, newPos, container)
                // On a different tag, newPos still points at that tag, because tagEnd is used only
                // on a match. The caller can then read the tag again.
                if (tag != container.a) {
                    break
                }
                val repeatedDecoded = value.zze()
                newPos = readLengthDelimitedField(repeatedDecoded, value, source, tagEnd, end, container)
                value.a(repeatedDecoded)
                container.c = repeatedDecoded
                list.add(repeatedDecoded)
            }
            return newPos
        }

        /**
         * Packed layout: a varint byte length followed by varints until that many bytes are used.
         * list must be an h2_2, or the cast throws. Example: length 3 with bytes 01 96 01 appends
         * 1 and 150 and ends exactly at limit.
         */
        @Throws(o2_2::class)
        fun readPackedInts(varintBuffer: ByteArray, pos: Int, list: l2, target: Hz): Int {
            val buffer = list as h2_2
            var position = readVarint32(varintBuffer, pos, target)
            val limit = target.a + position
            while (position < limit) {
                position = readVarint32(varintBuffer, position, target)
                buffer.zzh(target.a)
            }
            // A final varint that runs past the declared length leaves position beyond limit, and
            // the read fails.
            if (position != limit) {
                throw o2_2.d()
            }
            return position
        }

        /**
         * Reads a varint length, then builds the String from that many bytes using the m2_2.a
         * charset. A negative length throws. Range checking is left to the String constructor,
         * which throws when pos + value passes the end of source.
         */
        @Throws(o2_2::class)
        fun readStringField(source: ByteArray, start: Int, container: Hz): Int {
            val pos = readVarint32(source, start, container)
            val value = container.a
            if (value < 0) {
                throw o2_2.b()
            }
            if (value == 0) {
                container.c = ""
                return pos
            } else {
                container.c = String(source, pos, value, m2_2.a)
                return pos + value
            }
        }

        /**
         * Decodes UTF-8 by hand and rejects malformed sequences with o2_2.a() instead of
         * substituting characters. The char array is as long as the byte count, which is enough
         * because each byte yields at most one char. A four-byte sequence yields only two.
         */
        @Throws(o2_2::class)
        fun readStringUtf8(source: ByteArray, start: Int, container: Hz): Int {
            var pos = readVarint32(source, start, container)
            val length = container.a
            if (length < 0) {
                throw o2_2.b()
            }
            if (length == 0) {
                container.c = ""
                return pos
            }
            val utf8Processor = a3_2.a
            val sourceSize = source.size
            // One sign test covers three checks: the OR is negative when pos, length or the bytes
            // left after the string are negative.
            if (((sourceSize - pos - length) or (pos or length)) < 0) {
                val message = String.format("buffer length=%d, index=%d, size=%d", sourceSize, pos, length)
                throw ArrayIndexOutOfBoundsException(message)
            }
            val limit = pos + length
            val charArray = CharArray(length)
            var i = 0

            // Fast path for a leading ASCII run
            while (pos < limit) {
                val asciiByte = source[pos]
                if (asciiByte < 0) {
                    break
                }
                ++pos
                charArray[i] = asciiByte.toInt().toChar()
                ++i
            }

            // Dispatches on the signed lead byte: non-negative is a single byte, below -32 starts
            // two bytes, below -16 starts three, and anything lower starts four. Each branch first
            // checks that its continuation bytes lie before limit.
            while (pos < limit) {
                val next = pos + 1
                val leadByte = source[pos].toInt()
                if (leadByte >= 0) {
                    charArray[i] = leadByte.toChar()
                    ++i
                    pos = next
                    // After one single-byte character, this resumes the fast scan, so a run of
                    // such bytes skips the dispatch.
                    while (pos < limit) {
                        val asciiByte = source[pos]
                        if (asciiByte < 0) {
                            break
                        }
                        ++pos
                        charArray[i] = asciiByte.toInt().toChar()
                        ++i
                    }
                    continue
                }

                // Two-byte sequence
                if (leadByte < -32) {
                    if (next >= limit) {
                        throw o2_2.a()
                    }
                    pos += 2
                    val byte2 = source[next]
                    if (leadByte < -62 || Utf8Checks.isNotTrailingByte(byte2)) {
                        throw o2_2.a()
                    }
                    // Example: bytes C3 A9 (-61, -87) give (0xA9 and 0x3f) or ((0xC3 and 0x1f) shl
                    // 6), which is 0x29 or 0xC0, giving 0xE9.
                    charArray[i] = ((byte2.toInt() and 0x3f) or ((leadByte and 0x1f) shl 6)).toChar()
                    ++i
                    continue
                }

                // Three-byte sequence
                if (leadByte < -16) {
                    // Fails unless at least two bytes follow the lead before limit.
                    if (next >= limit - 1) {
                        throw o2_2.a()
                    }
                    val byte2 = source[next]
                    val byte3 = source[pos + 2]
                    pos += 3
                    // Besides the continuation checks, leads -32 and -19 limit which second bytes
                    // are allowed.
                    if (!Utf8Checks.isNotTrailingByte(byte2)
                        && (leadByte != -32 || byte2 >= -96)
                        && (leadByte != -19 || byte2 < -96)
                        && !Utf8Checks.isNotTrailingByte(byte3)
                    ) {
                        charArray[i] = (((byte2.toInt() and 0x3f) shl 6)
                                or ((leadByte and 0xf) shl 12)
                                or (byte3.toInt() and 0x3f)).toChar()
                        ++i
                        continue
                    }
                    throw o2_2.a()
                }

                // Four-byte sequence, written as a surrogate pair
                if (next >= limit - 2) {
                    throw o2_2.a()
                }
                val byte2 = source[next]
                val byte3 = source[pos + 2]
                val byte4 = source[pos + 3]
                pos += 4
                if (Utf8Checks.isNotTrailingByte(byte2)
                    || ((byte2 + 112 + (leadByte shl 28)) shr 30) != 0
                    || Utf8Checks.isNotTrailingByte(byte3)
                    || Utf8Checks.isNotTrailingByte(byte4)
                ) {
                    throw o2_2.a()
                }
                val codePoint = ((byte2.toInt() and 0x3f) shl 12) or
                        ((leadByte and 7) shl 18) or
                        ((byte3.toInt() and 0x3f) shl 6) or
                        (byte4.toInt() and 0x3f)
                // The high char comes from the code point's upper bits and the low char from its
                // lower 10 bits, so two slots are filled.
                charArray[i] = ((codePoint ushr 10) + 55232).toChar()
                charArray[i + 1] = ((codePoint and 0x3ff) + 56320).toChar()
                i += 2
            }

            container.c = String(charArray, 0, i)
            // Returns limit: after a complete decode, pos has reached it.
            return limit
        }

        /**
         * Splits the tag into a field number, its upper bits, and a wire type, its low 3 bits; tag
         * 26 is field 3 with type 2. Each supported type is stored in target under the full tag,
         * and the position after its value is returned. Types 0, 1, 2, 3 and 5 are handled, and
         * any other type, including 4, throws.
         */
        @Throws(o2_2::class)
        fun readUnknownField(fieldNumberWithType: Int, source: ByteArray, pos: Int, limit: Int, target: P2_2, container: Hz): Int {
            val fieldNumber = fieldNumberWithType ushr 3
            if (fieldNumber == 0) {
                throw o2_2("Protocol message contained an invalid tag (zero).")
            }
            val wireType = fieldNumberWithType and 7

            return if (wireType != 0) {
                if (wireType != 1) {
                    if (wireType != 2) {
                        if (wireType != 3) {
                            if (wireType != 5) {
                                throw o2_2("Protocol message contained an invalid tag (zero).")
                            } else {
                                val fixed32 = readFixed32(pos, source)
                                target.c(fieldNumberWithType, fixed32)
                                pos + 4
                            }
                        } else {
                            // Group: read nested fields until the matching end-group tag
                            val terminalTag = fieldNumberWithType and 7.inv() or 4
                            val group = P2_2.b()
                            var groupPos = pos
                            var lastTag = 0
                            while (groupPos < limit) {
                                groupPos = readVarint32(source, groupPos, container)
                                lastTag = container.a
                                if (lastTag == terminalTag) break
                                // Nested fields recurse into this method, so each group inside a
                                // group gets its own P2_2 instance.
                                groupPos = readUnknownField(lastTag, source, groupPos, limit, group, container)
                            }
                            // Running out of input before the terminal tag throws o2_2.c().
                            if (groupPos <= limit && lastTag == terminalTag) {
                                target.c(fieldNumberWithType, group)
                                groupPos
                            } else {
                                throw o2_2.c()
                            }
                        }
                    } else {
                        val tagContainer = readVarint32(source, pos, container)
                        val embeddedLength = container.a
                        if (embeddedLength < 0) {
                            throw o2_2.b()
                        }
                        // The length must fit in what remains of source, counted from the position
                        // after the length varint.
                        if (embeddedLength > source.size - tagContainer) {
                            throw o2_2.d()
                        }
                        if (embeddedLength == 0) {
                            target.c(fieldNumberWithType, W1_2.b)
                        } else {
                            target.c(fieldNumberWithType, W1_2.n(source, tagContainer, embeddedLength))
                        }
                        tagContainer + embeddedLength
                    }
                } else {
                    val fixed64 = readFixed64(pos, source)
                    target.c(fieldNumberWithType, fixed64)
                    pos + 8
                }
            } else {
                val readPos = readVarint64(source, pos, container)
                val varintValue = container.b
                target.c(fieldNumberWithType, varintValue)
                readPos
            }
        }

        /**
         * A non-negative byte has its high bit clear and is the whole value. Otherwise the slow
         * path continues from the next byte with the first byte passed in.
         */
        fun readVarint32(source: ByteArray, pos: Int, container: Hz): Int {
            val p = pos + 1
            val byte = source[pos]
            return if (byte >= 0) {
                container.a = byte.toInt()
                p
            } else {
                readVarint32Slow(byte.toInt(), source, p, container)
            }
        }

        /**
         * Adds 7 bits from each byte, lowest group first, and stops at the first byte whose high
         * bit is clear. Example: AC 02 gives 0x2C or (2 shl 7), which is 300.
         */
        fun readVarint32Slow(startByte: Int, source: ByteArray, startPos: Int, container: Hz): Int {
            val byte2 = source[startPos]
            var pos = startPos + 1
            var value = startByte and 127
            if (byte2 >= 0) {
                // A non-negative byte has no high bit, so it is shifted in without masking.
                container.a = value or (byte2.toInt() shl 7)
                return pos
            }
            value = value or ((byte2.toInt() and 127) shl 7)
            val byte3 = source[pos++]
            if (byte3 >= 0) {
                container.a = value or (byte3.toInt() shl 14)
                return pos
            }
            value = value or ((byte3.toInt() and 127) shl 14)
            val byte4 = source[pos++]
            if (byte4 >= 0) {
                container.a = value or (byte4.toInt() shl 21)
                return pos
            }
            value = value or ((byte4.toInt() and 127) shl 21)
            val byte5 = source[pos++]
            if (byte5 >= 0) {
                // At shift 28, only the fifth byte's low 4 bits fit in the Int, and the rest fall
                // off.
                container.a = value or (byte5.toInt() shl 28)
                return pos
            }
            value = value or ((byte5.toInt() and 127) shl 28)

            // Skip the remaining bytes of an over-long varint
            while (source[pos++] < 0) {
            }
            // Bytes after the fifth are consumed but add nothing, so only the low 32 bits of a
            // longer varint are kept.
            container.a = value
            return pos
        }

        /**
         * Handles an unpacked repeated field. The caller has already read the first tag, so this
         * reads that value and then goes on while each following tag equals fieldNumberWithType.
         * On a different tag, nextPos is dropped and position still points at that tag. limit is
         * checked only between elements.
         */
        fun readRepeatedInt32(fieldNumberWithType: Int, source: ByteArray, pos: Int, limit: Int, list: l2, container: Hz): Int {
            val buffer = list as h2_2
            var position = readVarint32(source, pos, container)
            buffer.zzh(container.a)
            while (position < limit) {
                val nextPos = readVarint32(source, position, container)
                if (fieldNumberWithType != container.a) {
                    break
                }
                position = readVarint32(source, nextPos, container)
                buffer.zzh(container.a)
            }
            return position
        }

        /**
         * Uses the same 7-bit groups as readVarint32, accumulated into a Long. Example: 96 01
         * gives 22 or (1 shl 7), which is 150, and the returned position is just past the 01.
         */
        fun readVarint64(source: ByteArray, pos: Int, container: Hz): Int {
            val long1 = source[pos].toLong()
            val p = pos + 1
            if (long1 >= 0L) {
                container.b = long1
                return p
            }
            var next = pos + 2
            var tmpByte = source[p]
            var result = (long1 and 127L) or ((tmpByte.toInt() and 127).toLong() shl 7)
            var shift = 7
            while (tmpByte < 0) {
                tmpByte = source[next]
                shift += 7
                result = result or ((tmpByte.toInt() and 127).toLong() shl shift)
                next++
            }
            container.b = result
            return next
        }

        /**
         * Hands the parse to source's E2_2.y, so source must be an E2_2 or the cast throws. The
         * filled container is then published in container2.c.
         */
        fun readGroupFieldValue(container: Any, source: M2_2, buffer: ByteArray, pos: Int, streamLimit: Int, streamPosition: Int, container2: Hz): Int {
            val result = (source as E2_2).y(container, buffer, pos, streamLimit, streamPosition, container2)
            container2.c = container
            return result
        }

        @Throws(o2_2::class)
        fun readLengthDelimitedField(container: Any, source: M2_2, buffer: ByteArray, pos: Int, streamLimit: Int, container2: Hz): Int {
            val offset = pos + 1
            val rawLen = buffer[pos].toInt()
            val length: Int
            val innerOffset: Int

            if (rawLen >= 0) {
                length = rawLen
                innerOffset = offset
            } else {
                val result = readVarint32Slow(rawLen, buffer, offset, container2)
                length = container2.a
                innerOffset = result
            }

            if (length < 0 || length > streamLimit - innerOffset) {
                throw o2_2.d()
            }

            val position = innerOffset + length
            source.c(container, buffer, innerOffset, position, container2)
            container2.c = container
            return position
        }

        /**
         * Little-endian like readFixed32. Each byte is masked before shifting so sign extension
         * cannot set the upper bits.
         */
        fun readFixed64(index: Int, buffer: ByteArray): Long {
            val b0 = buffer[index].toLong() and 255L
            val b1 = (buffer[index + 1].toLong() and 255L) shl 8
            val b2 = (buffer[index + 2].toLong() and 255L) shl 16
            val b3 = (buffer[index + 3].toLong() and 255L) shl 24
            val b4 = (buffer[index + 4].toLong() and 255L) shl 32
            val b5 = (buffer[index + 5].toLong() and 255L) shl 40
            val b6 = (buffer[index + 6].toLong() and 255L) shl 48
            val b7 = (buffer[index + 7].toLong() and 255L) shl 56
            return b0 or b1 or b2 or b3 or b4 or b5 or b6 or b7
        }

        /**
         * Logs at error level under the fixed OMIDLIB tag, with the exception's stack trace when
         * one is given.
         */
        fun logOmidError(message: String?, exception: Exception?) {
            Log.e("OMIDLIB", message, exception)
        }

        /**
         * Writes count question marks separated by commas, so 3 gives ?,?,? and a count of zero or
         * less appends nothing.
         */
        fun appendPlaceholders(count: Int, output: StringBuilder) {
            for (i in 0 until count) {
                output.append("?")
                if (i < count - 1) {
                    output.append(",")
                }
            }
        }

        /**
         * The item source is the uri's string form, or filePath when uri is null. If no MIME type
         * is known for the extension, the item is returned with only that source set.
         */
        fun buildMediaItem(uri: Uri?, filePath: String): ImagePayload {
            val fallbackUri = uri?.toString() ?: filePath
            val media = ImagePayload(fallbackUri)
            val extension = FileUtils.getFileExtension(filePath, false)
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

            if (mime == null) {
                return media
            }
            // The type is chosen by how the MIME string ends, ignoring case. Anything that ends
            // neither in video nor in image is OTHER.
            val typeEnum = when {
                mime.endsWith("video", true) -> MediaType.VIDEO
                mime.endsWith("image", true) -> MediaType.IMAGE
                else -> MediaType.OTHER
            }
            media.type = typeEnum
            media.mimeType = mime

            val fileName = File(filePath).name
            val stripExt = FileUtils.getFileExtension(filePath, true)
            // Every occurrence of the extension text from the true form of getFileExtension is
            // removed from the file name. When that text is empty, the whole name is the title.
            val title = if (!TextUtils.isEmpty(stripExt)) fileName.replace(stripExt, "") else fileName
            media.title = title ?: ""
            return media
        }

        /**
         * A plain tree URI names no document, so the tree's root document id is used. A URI that
         * already names a document inside the tree keeps that document. Either way, the result is
         * a document URI under the tree, wrapped in TreeDocument.
         */
        fun createDocumentFile(context: Context, treeUri: Uri): TreeDocument {
            val token = DocumentsContract.getTreeDocumentId(treeUri)
            val docToken = if (DocumentsContract.isDocumentUri(context, treeUri)) {
                DocumentsContract.getDocumentId(treeUri)
            } else {
                token
            }
            val documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, docToken)
            return TreeDocument(context, documentUri)
        }

        /**
         * Compares the string with each okhttp Protocol's toString form, and an unmatched value
         * throws IOException.
         */
        @Throws(IOException::class)
        fun parseHttpProtocol(protocol: String): Protocol {
            return when (protocol) {
                Protocol.HTTP_1_0.toString() -> Protocol.HTTP_1_0
                Protocol.HTTP_1_1.toString() -> Protocol.HTTP_1_1
                Protocol.H2_PRIOR_KNOWLEDGE.toString() -> Protocol.H2_PRIOR_KNOWLEDGE
                Protocol.HTTP_2.toString() -> Protocol.HTTP_2
                Protocol.SPDY_3.toString() -> Protocol.SPDY_3
                Protocol.QUIC.toString() -> Protocol.QUIC
                else -> throw IOException(protocol + "Unexpected protocol: ")
            }
        }

        // Returns 2 when the dark theme applies, 1 otherwise
        fun getDarkModeSetting(context: Context?): Int {
            // Dark applies when night mode is on and either automatic mode is off or the time lies
            // in the quiet-hours window. Example: night mode on, automatic on, 12:00 with default
            // hours gives 1. A null context also gives 1.
            if (context != null) {
                val prefs = context.getSharedPreferences(PreferencesProvider.getPreferencesName(context), Context.MODE_PRIVATE)
                val dark = isNightModeEnabled(context)
                val autoDark = prefs.getBoolean(context.getString(R.string.pref_key_night_auto), false)
                val result = dark && (!autoDark || isQuietHours(context))
                return if (result) 2 else 1
            } else {
                return 1
            }
        }

        fun isQuietHours(context: Context): Boolean {
            // If the four preferences are unset, the window runs from 18:00 to 05:00. Times are
            // compared as minutes since midnight.
            val prefs = context.getSharedPreferences(PreferencesProvider.getPreferencesName(context), Context.MODE_PRIVATE)
            val startHour = prefs.getInt(context.getString(R.string.pref_key_night_start_hour), 18)
            val startMin = prefs.getInt(context.getString(R.string.pref_key_night_start_minute), 0)
            val endHour = prefs.getInt(context.getString(R.string.pref_key_night_end_hour), 5)
            val endMin = prefs.getInt(context.getString(R.string.pref_key_night_end_minute), 0)
            // Calendar.getInstance() reads the current time in the device's default time zone.
            val calendar = Calendar.getInstance()
            val currentMinutes = calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
            val start = startHour * 60 + startMin
            val end = endHour * 60 + endMin
            // Both bounds are inclusive. A window whose start is after its end crosses midnight:
            // with the defaults of 18:00 to 05:00, 23:00 (1380 ≥ 1080) and 03:00 (180 ≤ 300) match,
            // while 12:00 does not. A same-day window such as 13:00 to 15:00 holds only its hours.
            return if (start <= end) currentMinutes in start..end else currentMinutes >= start || currentMinutes <= end
        }

        /**
         * The whole method holds the companion's monitor, so the cache pair is checked and
         * replaced as one step. The cached answer is reused only when the same application
         * context, by identity, asks again, and any other context forces a recompute. When
         * PlatformChecks.isAtLeastO() is true, the package manager answers. Otherwise the answer
         * is whether the named runtime class loads through the context's class loader.
         */
        @Synchronized
        fun isInstantApp(context: Context): Boolean {
            val applicationContext = context.applicationContext
            if (appContext != null && isInstantAppCache != null && appContext === applicationContext) {
                return isInstantAppCache!!
            }
            isInstantAppCache = null
            if (PlatformChecks.isAtLeastO()) {
                isInstantAppCache = applicationContext.packageManager.isInstantApp()
            } else {
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                    isInstantAppCache = true
                } catch (e: ClassNotFoundException) {
                    isInstantAppCache = false
                }
            }
            appContext = applicationContext
            return isInstantAppCache!!
        }

        /**
         * Reads the night-mode flag from the app's named preferences, and it is false when unset.
         */
        fun isNightModeEnabled(context: Context): Boolean {
            return context.getSharedPreferences(PreferencesProvider.getPreferencesName(context), Context.MODE_PRIVATE)
                .getBoolean(context.getString(R.string.pref_key_night_mode), false)
        }

        /**
         * With NONE there is no locking, so the initializer may run more than once if several
         * threads read the value first at the same time.
         */
        fun <T> lazyNone(initializer: () -> T): Lazy<T> {
            val mode = LazyThreadSafetyMode.NONE
            return lazy(mode, initializer)
        }

        /**
         * Kotlin's default lazy is synchronized: the initializer runs at most once, and other
         * threads wait for its result.
         */
        fun <T> lazySynchronized(initializer: () -> T): Lazy<T> {
            return lazy(initializer)
        }

        /**
         * Double-checked locking on the ErrorHandler class object: the unlocked read serves the
         * common case. The second read inside the lock stops two threads that both saw null from
         * each building a handler. The handler is built from the application context, so the
         * shared instance keeps no reference to the context passed in.
         */
        fun getScheduler(context: Context): ErrorHandler {
            val applicationContext = context.applicationContext
            var handler = scheduler
            if (handler == null) {
                synchronized(ErrorHandler::class.java) {
                    handler = scheduler
                    if (handler == null) {
                        handler = ErrorHandler(o_2(applicationContext), 0)
                        scheduler = handler
                    }
                }
            }
            return handler!!
        }
    }
}
