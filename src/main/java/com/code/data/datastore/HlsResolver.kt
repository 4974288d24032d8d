/*
 * Turns a media URL into a WebViewResult. An mp4 link is returned directly after URL rewriting,
 * while an m3u8 link is fetched and, if it is a master playlist, becomes a parent result whose
 * children are its resolution variants. Companion helpers read attributes from playlist tag lines,
 * resolve relative URIs against the playlist URL and build resolution labels. Instances are
 * mappers selected by their type number. Most turn an (attempt, error) pair into a delay
 * Observable or an error, and the rest map a throwable or a TwitchVideoResponse to a fixed or
 * extracted value.
 */
package com.code.data.datastore

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Size
import android.webkit.URLUtil
import com.code.data.R
import com.code.data.model.twitch.TwitchVideoResponse
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import logging.DataLog
import io.reactivex.rxjava3.core.Observable
import la.BiResultMapper
import la.ByteWriter
import playlist.MediaGroupEntry
import exceptions.NonRetryableException
import exceptions.ManifestUnavailableException
import exceptions.RestrictedManifestException
import ta.ResultPair
import okio.buffer
import okio.sink
import okio.source
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

class HlsResolver (val type: Int) : ByteWriter,
    BiResultMapper {

    companion object {

        /**
         * If VIDEO is present and is not "chunked", it wins. Otherwise a FRAME-RATE makes a label
         * from the height, "p" and the rounded-up rate, so RESOLUTION=1280x720,FRAME-RATE=29.97
         * gives "720p30". Without a rate, the raw "1280x720" is returned. A non-numeric rate
         * throws inside runCatching and leaves res unchanged.
         */
        @JvmStatic
        fun  parseResolution(line_: String): String {
            var res=getAttribute(line_, "RESOLUTION")
            val fr=getAttribute(line_, "FRAME-RATE")
            var type=getAttribute(line_, "VIDEO")
            type = type.replace("\"", "")
            if ( (type.isNotEmpty()) && (type != "chunked") )
                res=type
            else if ((fr.isNotEmpty())) {
                runCatching {
                    res=res.split("x").let {
                        when {
                            ( it.size >= 2 ) ->  it.get(1)+"p"
                            else ->  {
                                "$res "
                            }
                        }
                    }+ceil(fr.toFloat()).toInt()
                }

            }

            return res
        }

        /**
         * Every key is compiled as a regex and all its matches are replaced, in the map's
         * iteration order, so later rules see the text already rewritten by earlier ones.
         */
        @JvmStatic
        fun  applyUrlConverters
                    (
                    fromUrl: String,
                    parser: ContentParser
                    ): String {
            var url_=fromUrl
            parser.urlConverter.forEach {
                url_=Regex(it.key).replace(url_, it.value)
            }

            return Uri.parse(url_).toString()
        }

        /**
         * Status 403 reads the error body and throws RestrictedManifestException when it contains
         * "manifest_restricted", otherwise ManifestUnavailableException. Any other status reads
         * the body: without "BANDWIDTH" the result is (false, empty result), and with it the
         * result is (true, master result with variant children).
         */
        @JvmStatic
        @Throws(RestrictedManifestException::class, ManifestUnavailableException::class, IOException::class)
        fun  parseHlsPlaylist(
            context: Context,
            link_: String, dir: WebViewResult?, contentParser: ContentParser
        ): ResultPair<Boolean, WebViewResult> {
            // The agent is either a fixed desktop string or a template filled with the Android
            // release, device model and display build.
            val ua = if (contentParser.useUAPC) context.getString(R.string.ua_pc) else context.getString(
                R.string.googleusercontent_ua_substitute, Build.VERSION.RELEASE, Build.MODEL, Build.DISPLAY)
            val connection = URL(link_).openConnection() as HttpURLConnection
            connection.setRequestProperty("User-Agent", ua)
            connection.connect()
            // Only 403 is treated as an error here; other failing codes surface as an IOException
            // when inputStream is read.
            if (connection.responseCode != 403) {
                val bufferedSource = connection.inputStream.source().buffer()
                // The whole body is buffered in memory and decoded as UTF-8; use closes the source
                // afterwards.
                val responseString: String = bufferedSource.use { source ->
                    val stream = ByteArrayOutputStream()
                    stream.sink().buffer().use { s -> s.writeAll(source) }
                    String(stream.toByteArray(), Charsets.UTF_8)
                }
                val lines = responseString.lines()
                // A body with no BANDWIDTH is taken as not being a master playlist, so
                // resolveVideo falls back to a plain result.
                if (!responseString.contains("BANDWIDTH")) {
                    return ResultPair(first = false, second = WebViewResult())
                } else {
                    val url = URL(link_)
                    val ret = arrayListOf<WebViewResult>()
                    val mediaGroups = arrayListOf<MediaGroupEntry>()
                    // Lines are handled top to bottom, so an EXT-X-MEDIA group is found only if it
                    // appears before the variant that names it.
                    for (I in lines.indices) {
                        val line = lines[I]
                        when {
                            // I-frame-only variants are skipped
                            line.startsWith("#EXT-X-I-FRAME-STREAM-INF") -> {}
                            line.contains("BANDWIDTH") -> {
                                // A variant that fails to build, for example a stream tag on the
                                // last line with no following URI line, is logged and skipped
                                // while parsing goes on.
                                runCatching {
                                    val uri: String
                                    val resolution: String
                                    val bandwidth: Long
                                    resolution = parseResolution(line)
                                    bandwidth = getAttribute(
                                        line,
                                        "BANDWIDTH").toLongOrNull() ?: 0L
                                    // Tags with a URI attribute carry it inline; an
                                    // EXT-X-STREAM-INF tag has its URI on the next line.
                                    uri = if (line.contains("URI")) {
                                        getAttribute(line, "URI")
                                    } else
                                        lines[I + 1]

                                    // The group must match both type AUDIO and the variant's group
                                    // id; with no match, mediaGroup is null and the variant has no
                                    // separate audio URL.
                                    val mediaGroup: MediaGroupEntry? = when {
                                        (line.contains("AUDIO")) -> {
                                            val groupId = getAttribute(line, "AUDIO")
                                            mediaGroups.firstOrNull {
                                                it.type == "AUDIO" && it.groupId == groupId
                                            }
                                        }
                                        else -> null
                                    }
                                    ret.add(
                                        WebViewResult().apply {
                                            video = true
                                            liveStream = true
                                            isResolutionVariants = true
                                            this.resolution = resolution
                                            this.bandwidth = bandwidth
                                            this.url = resolveUrl(uri, url).toString()
                                            // With a dir title "show.m3u8", title becomes
                                            // "show.mp4" while parentTitle keeps "show.m3u8".
                                            title = dir?.title ?: URLUtil.guessFileName(url.toString(), null, null)
                                            parentTitle = title
                                            title = title?.replace(".m3u8", ".mp4") ?: ""
                                            // "720p30" becomes "720" and "1280x720" stays whole
                                            // because it has no "p".
                                            val sizeText = resolution.substringBefore("p")
                                                .replace(" ", "")
                                            // "WIDTHxHEIGHT", or only a height such as "720"
                                            val size = runCatching {
                                                // "1280x720" gives 1280 by 720; "720p" or "720p30" gives width
                                                // 0, height 720. If neither parses, width and height
                                                // are left unset.
                                                if (sizeText.indexOf("x") != -1) Size.parseSize(sizeText)
                                                else Size(0, sizeText.toInt())
                                            }.getOrNull()

                                            if (size != null) {
                                                width = size.width
                                                height = size.height
                                            }

                                            // A group without URI has its audio inside the variant.
                                            mediaUrl = if (mediaGroup != null && mediaGroup.uri.isNotEmpty())
                                                // resolveUrl returns null for a malformed link,
                                                // which also leaves mediaUrl null.
                                                resolveUrl(mediaGroup.uri, url)?.toString() else null
                                            // The variant is marked downloadable exactly when it
                                            // has no separate audio URL.
                                            regionDownloadable = mediaUrl.isNullOrEmpty()
                                            thumb = dir?.thumb

                                        })
                                }.onFailure {
                                    DataLog.logDetail(it.message)
                                }
                            }
                            // Entries missing TYPE or GROUP-ID are dropped, so variants referring
                            // to them get no audio URL.
                            line.startsWith("#EXT-X-MEDIA") -> {
                                val uri = getAttribute(line, "URI")
                                val type = getAttribute(line, "TYPE")
                                val groupId = getAttribute(line, "GROUP-ID")
                                val groupName = getAttribute(line, "NAME")
                                if (type.isNotEmpty() && groupId.isNotEmpty())
                                    mediaGroups.add(
                                        MediaGroupEntry(type = type, groupId = groupId, groupName = groupName, uri = uri)
                                    )
                            }
                        }

                    }


                        // The parent keeps the playlist URL and holds the variants in playlist
                        // order; without dir, regionDownloadable defaults to true and duration to
                        // 0.
                        val masterPlaylist = WebViewResult().apply {
                            video = true
                            this.masterPlaylist = true
                            liveStream = true
                            regionDownloadable = dir?.regionDownloadable ?: true
                            this.url = url.toString()
                            title = dir?.title ?: URLUtil.guessFileName(this.url, null, null)
                            title=title?.replace(".m3u8",".mp4") ?: ""
                            parentTitle = dir?.parentTitle
                            children = ret
                            thumb = dir?.thumb
                            duration = dir?.duration ?: 0L
                        }

                        return ResultPair(true, masterPlaylist)

                }
            }
            else
            {
                // errorStream can be null, which yields an empty body and therefore
                // ManifestUnavailableException.
                val errorBody=connection.errorStream?.use {
                    val stream = ByteArrayOutputStream()
                    stream.sink().buffer().use { s ->
                        s.writeAll(it.source()) }
                    String(stream.toByteArray(), Charsets.UTF_8)
                }.orEmpty()
                connection.disconnect()

                when {
                    errorBody.contains("manifest_restricted") -> throw RestrictedManifestException(errorBody)
                    else ->  {
                        throw ManifestUnavailableException(errorBody)
                    }
                }
            }
        }

        @JvmStatic
        fun  getAttribute(line: String, attribName: String): String {
            // For "BANDWIDTH=1280000,RESOLUTION=640x360" and "BANDWIDTH" this returns "1280000";
            // the value ends at the next comma or line end, quotes removed. Absent attribute gives
            // "".
            // A name that only ends with attribName (AVERAGE-BANDWIDTH for BANDWIDTH) is skipped.
            var index: Int = line.indexOf("$attribName=")
            // A match counts only at the line start or after ',' or ':'. In
            // "#EXT-X-STREAM-INF:AVERAGE-BANDWIDTH=1,BANDWIDTH=2" the first hit follows '-', so
            // the search moves on and returns "2".
            while (index > 0 && line[index - 1] != ',' && line[index - 1] != ':') index = line.indexOf("$attribName=", index + 1)
            if (index == -1) return ""
            // The value stops at the first comma even inside quotes, so CODECS="avc1,mp4a" yields
            // "avc1".
            var end = line.indexOf(",", startIndex = index + attribName.length + 1)
            if (end < 0) end = line.length
            if (end < index) end = line.length
            return line.substring(index + attribName.length + 1, end).replace("\"", "").replace("'", "")
        }

        @JvmStatic
        fun  resolveUrl(link: String, baseUrl: URL): URL? {
            var link_=link
            // A path from the server root (a leading slash) is resolved against the host.
            if (!link.startsWith("http")) link_=if (link.startsWith("/")) URL(baseUrl, link).toString() else baseUrl.toString()
                .substring(0, baseUrl.toString().lastIndexOf('/')+1) + link
            var externalUri: URL? = null
            try {
                try {
                    externalUri = URL(link_)
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }
            } finally {
                if (externalUri == null) {
                    return null
                }
                return externalUri
            }
        }

        /**
         * The format is "m3u8" when isHls is set, otherwise the extension of the guessed file
         * name. An mp4 returns at once and an m3u8 master playlist returns its parent result. Any
         * other format, an m3u8 that is not a master playlist, or a thrown error falls through to
         * a plain result. That result carries the error, which is null when nothing was thrown.
         */
        @JvmStatic
        fun  resolveVideo(
            context: Context,
            resUrl: String,
            result: WebViewResult?,
            parser: ContentParser,
            isHls: Boolean,
        ): WebViewResult {
            var exception: Throwable? = null
            try {
                val fileName = URLUtil.guessFileName(
                    resUrl,
                    null,
                    null
                )
                val format =
                    if (isHls) "m3u8" else
                            fileName?.let { File(it).extension }
                when (format) {
                    "mp4" -> {
                        return WebViewResult().apply {
                            video = true
                            url = applyUrlConverters(resUrl, parser)
                            title = result?.title ?: fileName
                        }
                    }
                    "m3u8" -> {
                        val (isPlaylist, playlist) = parseHlsPlaylist(context, resUrl, result, parser)
                        if(isPlaylist) {
                            return playlist
                        }
                    }
                }
            } catch (e: Throwable) {
                exception = e
                DataLog.logError()
            }
            return WebViewResult().apply {
                error = exception
                video = true
                url = applyUrlConverters(resUrl, parser)
                title = result?.title ?: URLUtil.guessFileName(url, null, null)
            }

        }

        /**
         * Each constant fixes a type code read by apply; T_EXECUTE and variant5 share code 5.
         * Codes 1 to 5, 9 and 11 have no own branch and use the else branch.
         */
        @JvmField
        val T_INT = HlsResolver(0)
        @JvmField
        val T_PAIR = HlsResolver(1)
        @JvmField
        val T_MA = HlsResolver(2)
        @JvmField
        val T_OB = HlsResolver(3)
        @JvmField
        val T_CA = HlsResolver(4)
        @JvmField
        val T_EXECUTE = HlsResolver(5)
        @JvmField
        val T_STR: HlsResolver = HlsResolver(6)
        @JvmField
        val T_GSON = HlsResolver(7)
        @JvmField
        val T_CACHE = HlsResolver(8)
        @JvmField
        val T_ARRAY = HlsResolver(9)
        @JvmField
        val T_FUTURE = HlsResolver(10)
        @JvmField
        val T_ID: HlsResolver = HlsResolver(11)
        @JvmField
        val T_SHARE: HlsResolver = HlsResolver(12)
        @JvmField
        val variant5 = HlsResolver(5)

    }

    /**
     * n becomes the attempt number and o the throwable, the order the retry branches of apply read
     * back; other argument types fail the casts.
     */
    override fun pairWithAttempt(o: Any?, n: Any?): ResultPair<Int, Throwable> {
        return ResultPair((n as Number).toInt(), (o as Throwable))
    }

    /**
     * Only the 6, 7 and 8 branches reach the final return; every other branch returns an
     * Observable early.
     */
    override fun  apply(objects: Any): Any? {
        val o=when(type){
            // An attempt of 0 or 1 waits that many seconds before retrying, so attempt 1 waits 1
            // second; attempt 2 or more emits the error.
            0, 12 -> {
                val pair=objects as ResultPair<*, *>
                DataLog.log(
                    (pair.second as Throwable).message
                )
                pair.first.toString()
                DataLog.logDetail()
                return@apply if ((pair.first as Number).toInt() <= 1) {
                    Observable.timer((pair.first as Number).toInt().toLong(), TimeUnit.SECONDS)
                } else {
                    Observable.error<Any>(pair.second as Throwable)
                }
            }
            // Any throwable maps to false.
            6 -> {
                objects as Throwable
                false
            }
            7 -> {
                objects as TwitchVideoResponse
                objects.data
            }
            // Any throwable maps to an empty list.
            8 -> {
                objects as Throwable
                arrayListOf<Map<String?, Any?>?>()
            }
            // Waits one second longer than the attempt number: attempt 0 waits 1 s, attempt 1
            // waits 2 s, and attempt 2 emits the error.
            10 -> {
                val pair=objects as ResultPair<*, *>
                DataLog.log()
                DataLog.logError()
                pair.first.toString()
                DataLog.logDetail()
                return@apply if ((pair.first as Number).toInt() <= 1) {
                    Observable.timer((pair.first as Number).toInt() + 1L, TimeUnit.SECONDS)
                } else {
                    Observable.error<Any>(pair.second as Throwable)
                }
            }
            else -> {
                // RestrictedManifestException and NonRetryableException fail at once without
                // retry; other errors follow the same timer rule as types 0 and 12.
                val pair = objects as ResultPair<Int, Throwable>
                val (at, error) = pair
                if ((error is RestrictedManifestException) || (error is NonRetryableException)) {
                    return@apply Observable.error<Any>(error)
                }

                when {
                    (at.toLong() <= 1) -> {
                        DataLog.log()
                        DataLog.logError()
                        return@apply Observable.timer(at.toLong(), TimeUnit.SECONDS)
                    }
                    else -> return@apply Observable.error<Any>(error)

                }
            }
        }
        return o
    }

    /**
     * Any string gives type 14, which apply handles in its else branch.
     */
    constructor(s: String) : this(14)

}
