/*
 * Parcelable model of one download that carries its identity, source URL, target file, progress
 * counters and media-kind flags between Android components. Setters on downloadUrl,
 * downloadMimeType and downloadFile derive other state: isLiveVideo from the URL,
 * isVideo/isImage/isAudio from the MIME type or file extension, and downloadFolder from the file
 * path. These setters only ever turn flags on, never off. The parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so both must be edited together. Equality and
 * hashing depend on downloadUid alone.
 */
package com.code.app.downloader.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.webkit.MimeTypeMap
import java.io.File
import java.util.Date
import java.util.HashMap
import kotlin.jvm.Transient

class DownloadUpdate() : Parcelable {
    var downloadUid = ""
    var downloadUrl = ""
        set(url) {
            field = url
            // HLS playlists are treated as live streams
            if (url.isNotEmpty()) {
                // The match is case-sensitive, so a path ending in index.m3u8 sets the flag but
                // one ending in INDEX.M3U8 does not.
                if (url.contains("m3u8")) isLiveVideo = true
            }
        }

    var downloadOriginalUrl: String? = null
    var downloadTitle: String? = null
    var downloadMimeType: String? = null
        set(mimeType) {
            field = mimeType
            if (mimeType != null) {
                // These checks are case-sensitive, unlike the extension checks in downloadFile's
                // setter, and "audio" has no slash, so any type containing that word counts.
                if (mimeType.contains("video/")) isVideo = true
                if (mimeType.contains("image/")) isImage = true
                if (mimeType.contains("audio")) isAudio = true
            }
        }
    var downloadThumb: String? = null
    var downloadGroupUid: String? = null
    var downloadGroupTitle: String? = null
    var downloadSubtitle: String? = null
    var downloadFile = ""
        set(file) {
            field = file
            if (file.isNotEmpty()) {
                val mFile = File(file)
                // isDirectory queries the filesystem; a path that does not exist yet counts as a
                // file, so "/sdcard/x/a.mp4" gives folder "/sdcard/x", and a bare name like
                // "a.mp4" gives a null parent.
                downloadFolder = if (mFile.isDirectory) file else mFile.parent
                // File.extension is the text after the last dot, so a name with no dot looks up an
                // empty extension.
                val mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(mFile.extension)
                if (null != mimeType) {
                    if (mimeType.contains("video", true)) isVideo = true
                    if (mimeType.contains("image", true)) isImage = true
                    if (mimeType.contains("audio", true)) isAudio = true
                }
            }
        }

    /**
     * kotlin.jvm.Transient only marks the JVM field transient for serializers; this and the other
     * transient fields are still written to the parcel explicitly unless noted.
     */
    @Transient
    var downloadFileExist = false

    var downloadId: Int = 0

    @Transient
    var downloadFolder: String? = null
        /**
         * Changed only through downloadFile's setter, which is how it is restored after parceling,
         * since it is never written itself.
         */
        private set

    @Transient
    var downloadProgress: Float = 0f

    @Transient
    var etaInMilliSeconds: Long = 0

    @Transient
    var downloadedBytesPerSecond: Long = 0

    var downloadedBytes: Long = 0

    var totalSize: Long = 0

    var status: DownloadStatus = DownloadStatus.UNKNOWN

    var createdAt: Date = Date()

    var metadata: String? = null

    var isImage = false

    var isVideo = false

    @Transient
    var error: Throwable? = null

    var isRegionDownloadable = false

    var regionLength = 0L

    var regionStart = -1L

    var regionEnd = -1L

    var bandwidth = -1L

    var mediaUrl: String? = null

    @Transient
    var headers: MutableMap<String, String>? = null

    var downloadFileUri: Uri? = null

    var isAudio = false

    /**
     * These three properties delegate to other properties, so writing downloadFilePath runs
     * downloadFile's setter and its derivations.
     */
    var thumb: String? by this::downloadThumb

    var downloadFilePath: String by this::downloadFile

    var downloadUri: Uri? by this::downloadFileUri

    @Transient
    private var isLiveVideo = false

    @JvmField var pageUrl: String? = null
    @JvmField var isMasterFile = false
    @JvmField var duration = 0L

    /**
     * Goes through downloadFile's setter, so folder and media flags are recomputed.
     */
    fun setFilePath(path: String) { downloadFile = path }
    fun setPageUrl(url: String?) { pageUrl = url }
    /**
     * The only way to clear isLiveVideo; it is not parceled and is re-derived from downloadUrl on
     * reading.
     */
    fun setLiveStream(live: Boolean) { isLiveVideo = live }
    fun setMasterFile(master: Boolean) { isMasterFile = master }
    fun setDuration(millis: Long) { duration = millis }
    fun getFileTitle(): String? = downloadTitle
    fun getSourceUrl(): String = downloadUrl

    // Read order must match writeToParcel
    constructor(parcel: Parcel) : this() {
        downloadUid = parcel.readString() ?: ""
        // Assigning through setters here re-runs their derivations; isImage and isVideo are then
        // overwritten by the parceled values further down.
        downloadUrl = parcel.readString() ?: ""
        // A null original URL comes back as an empty string after a round trip.
        downloadOriginalUrl = parcel.readString() ?: ""
        downloadTitle = parcel.readString()
        downloadMimeType = parcel.readString()
        downloadThumb = parcel.readString()
        downloadGroupUid = parcel.readString()
        downloadGroupTitle = parcel.readString()
        downloadFile = parcel.readString() ?: ""
        downloadFileExist = parcel.readInt() == 1
        downloadId = parcel.readInt()
        downloadProgress = parcel.readFloat()
        etaInMilliSeconds = parcel.readLong()
        downloadedBytesPerSecond = parcel.readLong()
        downloadedBytes = parcel.readLong()
        totalSize = parcel.readLong()
        // writeToParcel stores status.ordinal, so this table must match DownloadStatus's
        // declaration order; e.g. 5 maps to COMPLETED, and any unlisted value falls back to
        // UNKNOWN.
        status = when (parcel.readInt()) {
            0 -> DownloadStatus.ADDED
            1 -> DownloadStatus.QUEUED
            2 -> DownloadStatus.STARTED
            3 -> DownloadStatus.CONNECTING
            4 -> DownloadStatus.DOWNLOADING
            5 -> DownloadStatus.COMPLETED
            6 -> DownloadStatus.PAUSED
            7 -> DownloadStatus.CANCELLING
            8 -> DownloadStatus.CANCELLED
            9 -> DownloadStatus.DELETED
            10 -> DownloadStatus.REMOVED
            11 -> DownloadStatus.ERROR
            12 -> DownloadStatus.PROCESSING
            else -> DownloadStatus.UNKNOWN
        }
        // Stored as epoch milliseconds.
        createdAt = Date(parcel.readLong())
        metadata = parcel.readString()
        isImage = parcel.readInt() == 1
        isVideo = parcel.readInt() == 1
        // A non-Throwable result becomes null through the safe cast.
        error = parcel.readSerializable() as? Throwable
        isRegionDownloadable = parcel.readInt() == 1
        regionLength = parcel.readLong()
        regionStart = parcel.readLong()
        regionEnd = parcel.readLong()
        bandwidth = parcel.readLong()
        mediaUrl = parcel.readString()
        headers = parcel.readHashMap(HashMap::class.java.classLoader) as MutableMap<String, String>?
        downloadFileUri = parcel.readParcelable(Uri::class.java.classLoader)
        isAudio = parcel.readInt() == 1
        // The parceled false can still be upgraded if the MIME type mentions audio.
        if (!isAudio) isAudio = downloadMimeType?.contains("audio") == true
    }

    val thumbnailSource: String
        get() {
            // An empty thumbnail string falls through to the URI, then to the file path; with
            // thumb "" and a null URI the result is downloadFile.
            if (null != this.downloadThumb && this.downloadThumb!!.isNotEmpty()) return this.downloadThumb!!
            return downloadFileUri?.toString() ?: downloadFile
        }

    val isImageVideo: Boolean
        get() {
            // True when both flags were set, e.g. MIME "video/mp4" plus a file ending ".jpg", and
            // the item is not a GIF.
            return isImage && isVideo && !isGif
        }

    val isGif: Boolean
        get() {
            // Exact MIME match or a case-sensitive suffix, so "a.GIF" without the MIME type is not
            // a GIF.
            return downloadMimeType == "image/gif" || downloadFile.endsWith(".gif")
        }

    val isStaticImage: Boolean
        get() {
            return isImage && !isGif
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is DownloadUpdate) {
            // Two instances with the same uid are equal whatever their other fields, matching
            // hashCode below.
            return downloadUid == other.downloadUid
        }
        // Object.equals is identity, and identity was already ruled out above, so this yields
        // false.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return downloadUid.hashCode()
    }

    override fun toString(): String {
        // Values are appended as-is; a null URI prints as null.
        return StringBuffer("{\"url\":\"")
            .append(downloadUrl)
            .append("\",\"file\":\"")
            .append(downloadFile)
            .append("\",\"uri\":\"")
            .append(downloadFileUri)
            .append("\"}")
            .toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(downloadUid)
        parcel.writeString(downloadUrl)
        parcel.writeString(downloadOriginalUrl)
        parcel.writeString(downloadTitle)
        parcel.writeString(downloadMimeType)
        parcel.writeString(downloadThumb)
        parcel.writeString(downloadGroupUid)
        parcel.writeString(downloadGroupTitle)
        parcel.writeString(downloadFile)
        parcel.writeInt(if (downloadFileExist) 1 else 0)
        parcel.writeInt(downloadId)
        parcel.writeFloat(downloadProgress)
        parcel.writeLong(etaInMilliSeconds)
        parcel.writeLong(downloadedBytesPerSecond)
        parcel.writeLong(downloadedBytes)
        parcel.writeLong(totalSize)
        // Must stay aligned with the ordinal table in the parcel constructor.
        parcel.writeInt(status.ordinal)
        parcel.writeLong(createdAt.time)
        parcel.writeString(metadata)
        parcel.writeInt(if (isImage) 1 else 0)
        parcel.writeInt(if (isVideo) 1 else 0)
        parcel.writeSerializable(error)
        parcel.writeInt(if (isRegionDownloadable) 1 else 0)
        parcel.writeLong(regionLength)
        parcel.writeLong(regionStart)
        parcel.writeLong(regionEnd)
        parcel.writeLong(bandwidth)
        parcel.writeString(mediaUrl)
        parcel.writeMap(headers)
        // The flag is passed on to Uri's own writeToParcel.
        parcel.writeParcelable(downloadFileUri, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
        parcel.writeInt(if (isAudio) 1 else 0)
    }

    override fun describeContents(): Int {
        // No file descriptors are parceled.
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<DownloadUpdate> {
        override fun createFromParcel(parcel: Parcel): DownloadUpdate {
            return DownloadUpdate(parcel)
        }

        override fun newArray(size: Int): Array<DownloadUpdate?> {
            return arrayOfNulls(size)
        }
    }
}

