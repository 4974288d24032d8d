// Stand-in for Fetch2 (Fetch, FetchConfiguration, FetchListener, Request, Download, Status, Error): a small engine on OkHttp.
package com.tonyodev.fetch2

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.tonyodev.fetch2.database.DownloadInfo
import com.tonyodev.fetch2.database.DownloadStore
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2core.Func
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import okhttp3.Call
import okhttp3.OkHttpClient

enum class Status { NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED, ADDED }

enum class Error(val value: Int) {
    UNKNOWN(-1), NONE(0), FILE_NOT_CREATED(1), HTTP_NOT_FOUND(4), REQUEST_ALREADY_EXIST(9), DOWNLOAD_NOT_FOUND(10),
    REQUEST_NOT_SUCCESSFUL(15), UNKNOWN_IO_ERROR(16), FAILED_TO_RENAME_FILE(27);

    var throwable: Throwable? = null
}

interface Download {
    val id: Int
    val url: String
    val file: String
    val fileUri: Uri
    val headers: Map<String, String>
    val extras: H9.r_2
    val status: Status
    val error: Error
    val downloaded: Long
    val total: Long
    val progress: Int
    val etaInMilliSeconds: Long
    val downloadedBytesPerSecond: Long
    val created: Long
}

open class Request(val url: String, val file: String) {
    val id = url.hashCode() * 31 + file.hashCode()
    var priority = B9.j.NORMAL
    var networkType = B9.i_2.ALL
    var extras = H9.r_2(LinkedHashMap())
    val headers = LinkedHashMap<String, String>()

    fun addHeader(name: String, value: String) { headers[name] = value }
}

/**
 * Every callback has an empty default here, so a listener can override only the events it needs.
 * In Fetch2, FetchListener leaves all of them abstract, and AbstractFetchListener supplies the
 * empty bodies.
 */
interface FetchListener {
    fun onAdded(download: Download) {}
    fun onQueued(download: Download, waitingOnNetwork: Boolean) {}
    fun onStarted(download: Download) {}
    fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {}
    fun onCompleted(download: Download) {}
    fun onError(download: Download, error: Error, throwable: Throwable?) {}
    fun onPaused(download: Download) {}
    fun onResumed(download: Download) {}
    fun onCancelled(download: Download) {}
    fun onRemoved(download: Download) {}
    fun onDeleted(download: Download) {}
}

class FetchConfiguration private constructor(
    val context: Context,
    val httpDownloader: OkHttpDownloader,
    val concurrentLimit: Int,
    val storageResolver: H9.a_2,
    val progressReportingIntervalMillis: Long,
) {
    class Builder(context: Context) {
        private val context = context.applicationContext ?: context
        private var downloader = OkHttpDownloader(OkHttpClient())
        private var limit = 1
        private var resolver: H9.a_2? = null

        fun setHttpDownloader(downloader: OkHttpDownloader) = apply { this.downloader = downloader }
        fun setDownloadConcurrentLimit(limit: Int) = apply { this.limit = limit }
        fun setStorageResolver(resolver: H9.a_2) = apply { this.resolver = resolver }
        fun build() = FetchConfiguration(context, downloader, limit, resolver ?: H9.a_2(0, context, context.cacheDir.absolutePath), 2000L)
    }
}

/**
 * Downloads run one worker thread each, up to the concurrency limit; the rest wait QUEUED. Records are kept in a
 * DownloadStore, so a new Fetch for the same context lists them again and downloads on the ones left QUEUED.
 * Listener events come on the main thread, Func results on the calling thread (server responses on their own thread).
 */
class Fetch private constructor(val configuration: FetchConfiguration) {
    private val store = DownloadStore(configuration.context)
    private val downloads = LinkedHashMap<Int, DownloadInfo>()
    private val calls = HashMap<Int, Call>()
    private val listeners = CopyOnWriteArraySet<FetchListener>()
    private val main = Handler(Looper.getMainLooper())
    private var concurrentLimit = configuration.concurrentLimit
    private val client get() = configuration.httpDownloader.client

    @Volatile var isClosed = false
        private set

    init {
        store.loadAll().forEach { info ->
            if (info.status == Status.DOWNLOADING) info.status = Status.QUEUED
            downloads[info.id] = info
        }
        startQueued()
    }

    fun addListener(listener: FetchListener) = apply { listeners.add(listener) }

    fun setDownloadConcurrentLimit(limit: Int) = apply {
        synchronized(this) { concurrentLimit = limit }
        startQueued()
    }

    fun enqueue(request: Request, func: Func<Request>?, func2: Func<Error>?) = apply {
        val info = synchronized(this) {
            if (downloads.containsKey(request.id)) null
            else DownloadInfo(request.id, request.url, request.file, LinkedHashMap(request.headers), request.extras)
                .also { downloads[it.id] = it; it.status = Status.QUEUED; store.save(it) }
        }
        if (info == null) {
            func2?.call(Error.REQUEST_ALREADY_EXIST)
            return@apply
        }
        func?.call(request)
        emit { it.onAdded(info) }
        emit { it.onQueued(info, false) }
        startQueued()
    }

    /** Enqueue, as the obfuscated app code calls it. */
    fun c(request: Request, func: Func<Request>?, func2: Func<Error>?) = enqueue(request, func, func2)

    fun pause(ids: List<Int>, func: Func<List<Download>>? = null, func2: Func<Error>? = null) =
        change(ids, func, setOf(Status.QUEUED, Status.DOWNLOADING), Status.PAUSED) { l, d -> l.onPaused(d) }

    fun resume(ids: List<Int>, func: Func<List<Download>>?, func2: Func<Error>?) =
        change(ids, func, setOf(Status.PAUSED), Status.QUEUED) { l, d -> l.onResumed(d) }

    fun cancel(ids: List<Int>, func: Func<List<Download>>?, func2: Func<Error>?) =
        change(ids, func, setOf(Status.QUEUED, Status.DOWNLOADING, Status.PAUSED, Status.FAILED), Status.CANCELLED) { l, d -> l.onCancelled(d) }

    fun retry(ids: List<Int>, func: Func<List<Download>>?, func2: Func<Error>?) =
        change(ids, func, setOf(Status.FAILED, Status.CANCELLED), Status.QUEUED) { l, d -> l.onQueued(d, false) }

    fun remove(ids: List<Int>, func: Func<List<Download>>?, func2: Func<Error>?) =
        change(ids, func, Status.values().toSet(), Status.REMOVED) { l, d -> l.onRemoved(d) }

    fun delete(ids: List<Int>, func: Func<List<Download>>?, func2: Func<Error>?) =
        change(ids, func, Status.values().toSet(), Status.DELETED) { l, d -> l.onDeleted(d) }

    /** Remove, as the obfuscated app code calls it. */
    fun f(ids: List<Int>, func: Func<List<Download>>?) = remove(ids, func, null)

    /** Delete with the file, as the obfuscated app code calls it. */
    fun b(ids: List<Int>, func: Func<List<Download>>?) = delete(ids, func, null)

    private fun change(
        ids: List<Int>,
        func: Func<List<Download>>?,
        from: Set<Status>,
        to: Status,
        event: (FetchListener, Download) -> Unit,
    ) = apply {
        val changed = synchronized(this) {
            ids.mapNotNull { downloads[it] }.filter { it.status in from }.onEach { info ->
                info.session++
                calls.remove(info.id)?.cancel()
                info.status = to
                if (to == Status.QUEUED) info.error = Error.NONE
                if (to == Status.REMOVED || to == Status.DELETED) {
                    downloads.remove(info.id)
                    store.forget(info.id)
                } else {
                    store.save(info)
                }
            }
        }
        changed.filter { it.status == Status.DELETED }.forEach { runCatching { configuration.storageResolver.deleteFile(it.file) } }
        func?.call(changed)
        changed.forEach { d -> emit { event(it, d) } }
        startQueued()
    }

    fun renameCompletedDownloadFile(id: Int, newFileName: String, func: Func<Download>?, func2: Func<Error>?) = apply {
        val info = synchronized(this) { downloads[id] }
        if (info == null || info.status != Status.COMPLETED) {
            func2?.call(Error.DOWNLOAD_NOT_FOUND)
            return@apply
        }
        try {
            info.file = configuration.storageResolver.renameFile(info.file, newFileName)
            store.save(info)
            func?.call(info)
        } catch (e: Exception) {
            func2?.call(Error.FAILED_TO_RENAME_FILE.apply { throwable = e })
        }
    }

    fun getDownload(id: Int, func: Func<Download?>) = apply { func.call(synchronized(this) { downloads[id] }) }

    fun getDownloads(func: Func<List<Download>>) = apply { func.call(synchronized(this) { downloads.values.toList() }) }

    /** getDownloads, as the obfuscated app code calls it. */
    fun d(func: Func<List<Download>>) = getDownloads(func)

    fun getServerResponse(url: String, headers: Map<String, String>?, func: Func<Downloader.Response>, func2: Func<Error>?) = apply {
        Thread {
            try {
                val builder = okhttp3.Request.Builder().url(url)
                headers?.forEach { (name, value) -> builder.header(name, value) }
                client.newCall(builder.build()).execute().use { response ->
                    func.call(Downloader.Response(response.code, response.isSuccessful, response.body?.contentLength() ?: -1L, response.headers.toMultimap()))
                }
            } catch (e: Exception) {
                func2?.call(Error.UNKNOWN.apply { throwable = e })
            }
        }.start()
    }

    /**
     * Only startQueued checks isClosed, so calls made after close still change the in-memory
     * records but start nothing. Fetch2 instead throws a FetchException from any call on a closed
     * instance.
     */
    fun close() {
        isClosed = true
        synchronized(this) {
            downloads.values.filter { it.status == Status.DOWNLOADING }.forEach { it.session++; it.status = Status.QUEUED; store.save(it) }
            calls.values.forEach(Call::cancel)
            calls.clear()
        }
        store.close()
    }

    private fun emit(event: (FetchListener) -> Unit) {
        main.post { listeners.forEach(event) }
    }

    private fun startQueued() {
        val starting = synchronized(this) {
            if (isClosed) return
            val free = concurrentLimit - downloads.values.count { it.status == Status.DOWNLOADING }
            // Queued downloads start in the order they were added. The Request's priority and
            // networkType are never read, which is why onQueued always reports false for
            // waitingOnNetwork. Fetch2 instead starts higher-priority downloads first and holds a
            // download until its network type is available.
            downloads.values.filter { it.status == Status.QUEUED }.take(maxOf(free, 0)).onEach { it.status = Status.DOWNLOADING }
        }
        starting.forEach { info -> Thread({ download(info, info.session) }, "fetch-${info.id}").start() }
    }

    private fun download(info: DownloadInfo, session: Int) {
        val active = { info.session == session }
        try {
            val builder = okhttp3.Request.Builder().url(info.url)
            info.headers.forEach { (name, value) -> builder.header(name, value) }
            if (info.downloaded > 0) builder.header("Range", "bytes=${info.downloaded}-")
            val call = client.newCall(builder.build())
            synchronized(this) { if (active()) calls[info.id] = call else return }
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    throw HttpStatusException(response.code)
                }
                val body = response.body!!
                val offset = if (response.code == 206) info.downloaded else 0L
                info.downloaded = offset
                info.total = if (body.contentLength() >= 0) offset + body.contentLength() else -1L
                emit { it.onStarted(info) }
                val output = configuration.storageResolver.c(V6.b_2(info.id, info.url, info.headers, null, info.file, info.fileUri, 0))
                val started = System.currentTimeMillis()
                var reported = started
                try {
                    output.setWriteOffset(offset)
                    val input = body.byteStream()
                    val buffer = ByteArray(8192)
                    while (active()) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        info.downloaded += read
                        val now = System.currentTimeMillis()
                        info.downloadedBytesPerSecond = (info.downloaded - offset) * 1000 / maxOf(now - started, 1)
                        info.etaInMilliSeconds =
                            if (info.total > 0 && info.downloadedBytesPerSecond > 0) (info.total - info.downloaded) * 1000 / info.downloadedBytesPerSecond else -1L
                        if (now - reported >= configuration.progressReportingIntervalMillis) {
                            reported = now
                            emit { it.onProgress(info, info.etaInMilliSeconds, info.downloadedBytesPerSecond) }
                        }
                    }
                } finally {
                    output.close()
                }
            }
            val completed = synchronized(this) {
                active() && info.status == Status.DOWNLOADING && run {
                    calls.remove(info.id)
                    info.total = info.downloaded
                    info.etaInMilliSeconds = 0
                    info.status = Status.COMPLETED
                    store.save(info)
                    true
                }
            }
            if (completed) {
                emit { it.onProgress(info, 0, info.downloadedBytesPerSecond) }
                emit { it.onCompleted(info) }
            }
        } catch (e: Exception) {
            val failed = synchronized(this) {
                active() && run {
                    calls.remove(info.id)
                    info.status = Status.FAILED
                    info.error = when {
                        e is HttpStatusException && e.code == 404 -> Error.HTTP_NOT_FOUND
                        e is HttpStatusException -> Error.REQUEST_NOT_SUCCESSFUL
                        e is IOException -> Error.UNKNOWN_IO_ERROR
                        else -> Error.UNKNOWN
                    }
                    store.save(info)
                    true
                }
            }
            if (failed) emit { it.onError(info, info.error, e) }
        }
        startQueued()
    }

    private class HttpStatusException(val code: Int) : IOException("HTTP $code")

    companion object {
        private var defaultConfiguration: FetchConfiguration? = null

        @JvmStatic
        fun getInstance(configuration: FetchConfiguration) = Fetch(configuration)

        /**
         * The configuration is only stored, and nothing in this stub reads it back. Fetch2 builds
         * the instance returned by getDefaultInstance from it.
         */
        @JvmStatic
        fun setDefaultInstanceConfiguration(configuration: FetchConfiguration) { defaultConfiguration = configuration }
    }
}
