/*
 * Collects top-level helpers for link launching, subtitle cue sizing, path-data parsing, database
 * call dispatch, image-registry setup, messaging analytics and matching media URLs to services.
 * The four open* link helpers each check one precondition, build an Intent through injected
 * lambdas, launch it through startActivityForIntent and report the outcome as a Result. Path
 * strings flow from parsePathData, which splits them with nextStart and reads numbers with
 * getFloats, into PathNode arrays that createPathFromData turns into a Path. findInteractor and
 * findContentSelector read an "include_services" string resource and try the per-service match
 * functions in a fixed order, and every matcher reads AppConfigManager.cachedConfig for its regex.
 * The only mutable top-level state is layoutTransitionsAvailable, which
 * setLayoutTransitionsEnabled sets and reads.
 */
package app.media.util

import ads.rx.ConnectivityAwareUseCase
import analytics.AnalyticsConnector
import analytics.AnalyticsConnectorImpl
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.ViewGroup
import android.widget.EditText
import androidx.room.B_2
import animated.AnimatedImageDecoder
import animated.ResourceDrawableDecoder
import app.bridge.MultiAdapter
import app.calendar.ContentSourceLog
import app.device.ClickPreference
import app.device.ClickPreferenceMismatch
import app.device.DeepLinkHandler
import app.device.DeepLinkUnsupported
import app.device.HandledAction
import app.device.LinkAction
import app.device.NotHttpLink
import app.device.WebLinkResolver
import app.holder.CrashCallbackHolder
import app.profile.dispatch.DispatchHolder
import app.util.Helpers
import app.util2.MediaHelpers
import bitmap.BitmapDecoders
import bitmap.BitmapDownsampler
import bitmap.BitmapEncoder
import bitmap.DefaultHeaderParser
import bitmap.DownsamplerDecoder
import bitmap.ExifHeaderParser
import bitmap.FrameBitmapDecoder
import bitmap.ImageDecoderBitmapDecoder
import bitmap.MainFragment
import bitmap.UnitDecoder
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.internal.button.DialogActionButton
import com.bumptech.glide.i_2
import com.code.app.downloader.hls.db.HLSDatabase_Impl
import com.code.app.downloader.model.DownloadUpdate
import com.code.app.view.download.DownloadItem
import com.code.data.utils.AppConfigManager
import com.code.data.utils.DataUtils
import com.code.domain.app.model.AppConfig
import com.code.domain.app.model.ContentPattern
import com.code.domain.app.model.ContentSelector
import com.code.domain.app.model.RequireLoginInfo
import com.google.android.exoplayer2.ParserException
import com.google.android.gms.internal.measurement.q1_2
import database.RoomDispatchers
import decode.ResourceDecoder
import drawabletranscode.DrawableBytesTranscoder
import gif.ByteBufferGifDecoder
import gif.GifDrawable
import gif.StreamGifDecoder
import gifdecode.GifFrameSource
import giftranscode.GifBytesTranscoder
import graphics.PathNode
import io.reactivex.rxjava3.internal.operators.observable.w_2
import io.reactivex.rxjava3.internal.operators.observable.x_2
import java.io.File
import java.io.InputStream
import java.net.URL
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import loader.ContextLoaderFactory
import loader.ContextUriLoaderFactory
import loader.FileLoaderFactory
import loader.HlsFetcher
import loader.ModelUrl
import loader.ResourceDescriptorFactory
import loader.ResourceDrawableFactory
import loader.ResourcesFactory
import mapping.ResultMapper
import mediastore.MediaStoreLoaderFactory
import messaging.NotificationParams
import rewind.RewinderFactory
import rtp.RtpDataSpec
import strings.StringConcat
import subtitle.CueBuilder
import transcode.BitmapBytesTranscoder
import transcode.ResourceStreamFactory
import transition.ViewGroupLayoutSuppressor
import types.ContentPatternToken
import types.RequireLoginInfoToken

/** The object name callers use for this file's service matching. */
typealias MediaUrlUtils = services.ServiceMatcher

/**
 * Shared by every call to setLayoutTransitionsEnabled: it starts true and is cleared for good the
 * first time the pre-Q call throws NoSuchMethodError, after which every pre-Q call does nothing.
 */
var layoutTransitionsAvailable = true

/**
 * Indexes the dialog's action buttons by which.index; when view.buttonsLayout or its actionButtons
 * is null, the elvis branch throws IllegalStateException through error() with the given message.
 */
fun MaterialDialog.getActionButton(which: WhichButton): DialogActionButton =
        view.buttonsLayout?.actionButtons?.get(which.index)
                ?: error("The dialog does not have an attached buttons layout.")

/**
 * Switches to the given dispatcher only for the startActivity call and suspends until it returns;
 * all four open* helpers below launch their intents through here.
 */
suspend fun startActivityForIntent(context: Context, intent: Intent, dispatcher: CoroutineDispatcher) {
    withContext(dispatcher) { context.startActivity(intent) }
}

/**
 * Returns a failed Result instead of throwing: runCatching captures ClickPreferenceMismatch,
 * anything thrown by the two lambdas or by WebLinkResolver.resolve, and errors raised by
 * startActivity.
 */
suspend fun openInEmbeddedBrowser(
        action: LinkAction,
        context: Context,
        parseWebUrl: (String) -> Uri,
        createEmbeddedBrowserIntent: (String) -> Intent,
        dispatcher: CoroutineDispatcher
): Result<HandledAction> =
        runCatching {
            // Only an action whose clickPreference is exactly CLICK_PREFERENCE_EMBEDDED goes on;
            // every other preference ends the attempt with ClickPreferenceMismatch before any
            // parsing.
            if (action.clickPreference != ClickPreference.CLICK_PREFERENCE_EMBEDDED)
                    throw ClickPreferenceMismatch
            // Its return value is discarded; the call only lets a parse failure on the raw url end
            // the attempt before the resolved url is used.
            parseWebUrl(action.url)
            // The intent is built from the url that WebLinkResolver.resolve returns for the
            // action, not from action.url itself.
            val intent = createEmbeddedBrowserIntent(WebLinkResolver.resolve(action).url)
            startActivityForIntent(context, intent, dispatcher)
            // The string names the opener that succeeded and is the only payload of the success
            // value.
            HandledAction("openInEmbeddedBrowser")
        }

/**
 * Unlike the browser openers this one ignores clickPreference; it is gated only on
 * deepLinkHandler.canHandle for the raw url, and a false answer fails the Result with
 * DeepLinkUnsupported.
 */
suspend fun openDeepLink(
        action: LinkAction,
        context: Context,
        deepLinkHandler: DeepLinkHandler,
        parseDeepLinkUri: (String) -> Uri,
        createDeepLinkIntent: (Uri) -> Intent,
        dispatcher: CoroutineDispatcher
): Result<HandledAction> =
        runCatching {
            if (!deepLinkHandler.canHandle(action.url)) throw DeepLinkUnsupported
            // The raw action.url is parsed here, not a resolved one, so the intent targets exactly
            // what the action carries.
            val intent =
                    createDeepLinkIntent(parseDeepLinkUri(action.url))
            startActivityForIntent(context, intent, dispatcher)
            HandledAction("openDeepLink")
        }

/**
 * Follows openInEmbeddedBrowser but requires CLICK_PREFERENCE_NATIVE, and the resolved url goes
 * through parseWebUri before createDeepLinkIntent receives the Uri.
 */
suspend fun openInNativeBrowser(
        action: LinkAction,
        context: Context,
        parseWebUri: (String) -> Uri,
        createDeepLinkIntent: (Uri) -> Intent,
        dispatcher: CoroutineDispatcher
): Result<HandledAction> =
        runCatching {
            if (action.clickPreference != ClickPreference.CLICK_PREFERENCE_NATIVE)
                    throw ClickPreferenceMismatch
            val intent =
                    createDeepLinkIntent(parseWebUri(WebLinkResolver.resolve(action).url))
            startActivityForIntent(context, intent, dispatcher)
            HandledAction("openInNativeBrowser")
        }

/**
 * The only opener that accepts a null action; a null action, or a url whose parsed scheme is not
 * exactly "http", fails the Result with NotHttpLink.
 */
suspend fun openUnsecureLink(
        action: LinkAction?,
        context: Context,
        parseWebUri: (String) -> Uri,
        createWebIntent: (Uri) -> Intent,
        dispatcher: CoroutineDispatcher
): Result<HandledAction> =
        runCatching {
            if (action == null || parseWebUri(action.url).scheme != "http")
                    throw NotHttpLink
            // parseWebUri runs a second time on the same url here, so it is called twice on every
            // successful attempt.
            val intent = createWebIntent(parseWebUri(action.url))
            startActivityForIntent(context, intent, dispatcher)
            HandledAction("openUnsecureLink")
        }

/**
 * On Q and newer the suppressor is always called; below Q it is tried until the first
 * NoSuchMethodError, which clears the shared flag so later calls skip the attempt.
 */
fun ViewGroup.setLayoutTransitionsEnabled(enabled: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ViewGroupLayoutSuppressor.suppressLayout(this, enabled)
    } else if (layoutTransitionsAvailable) {
        // NoSuchMethodError is an Error, not an Exception, so it has to be named in the catch; any
        // other throwable still propagates to the caller.
        try {
            ViewGroupLayoutSuppressor.suppressLayout(this, enabled)
        } catch (exception: NoSuchMethodError) {
            layoutTransitionsAvailable = false
        }
    }
}

/** Bytes above -65 are not UTF-8 continuation bytes. */
fun isNotTrailingByte(b: Byte): Boolean {
    // Kotlin bytes are signed, so all continuation bytes 0x80..0xBF fall in -128..-65. Example:
    // 0x41 is 65 and 0xC3 is -61, both true; 0x80 is -128 and 0xBF is -65, both false.
    return b > -65
}

fun permitsRequestBody(method: String): Boolean {
    // The comparison is case-sensitive: only the exact strings "GET" and "HEAD" return false, so
    // "get" or "POST" both return true.
    return method != "GET" && method != "HEAD"
}

fun hasInputType(text: EditText): Boolean {
    // An inputType of 0 is InputType.TYPE_NULL, so this is false only for fields with no input
    // type set at all.
    return text.inputType != 0
}

/** Clears the cue's text size and strips size spans from its text. */
fun removeEmbeddedFontSizes(cue: CueBuilder) {
    // -Float.MAX_VALUE and Int.MIN_VALUE serve as the unset markers; resolveTextSize checks for
    // the same size marker.
    cue.textSize = -Float.MAX_VALUE
    cue.textSizeType = Int.MIN_VALUE
    val text = cue.text
    if (text is Spanned) {
        // A Spanned that is not Spannable cannot lose spans, so it is copied into a
        // SpannableString and stored back on the cue first; text that is not Spanned skips all of
        // this.
        if (text !is Spannable) {
            cue.text = SpannableString.valueOf(text)
        }
        val spannable = cue.text as Spannable
        // Querying with Any::class.java returns every span on the text, and only the two size span
        // kinds are removed, so color or style spans stay.
        for (span in spannable.getSpans(0, spannable.length, Any::class.java)) {
            if (span is AbsoluteSizeSpan || span is RelativeSizeSpan) {
                spannable.removeSpan(span)
            }
        }
    }
}

/** Size type 0 scales by [fullHeight], type 1 by [paddedHeight], type 2 is absolute. */
fun resolveTextSize(sizeType: Int, paddedHeight: Int, fullHeight: Int, size: Float): Float {
    // An unset size returns the marker at once, before sizeType is looked at.
    if (size == -Float.MAX_VALUE) {
        return -Float.MAX_VALUE
    }
    // Example: size 0.05 with sizeType 0 and fullHeight 1000 gives 50; with sizeType 1 and
    // paddedHeight 800 it gives 40; sizeType 2 returns 0.05 unchanged; sizeType 3 returns the
    // -Float.MAX_VALUE marker.
    return when (sizeType) {
        0 -> size * fullHeight
        1 -> size * paddedHeight
        2 -> size
        else -> -Float.MAX_VALUE
    }
}

/**
 * Raises ParserException.createForMalformedContainer with the message and no cause whenever
 * expression is false; a null message is passed on as is.
 */
@Throws(ParserException::class)
fun checkContainerInput(message: String?, expression: Boolean) {
    if (!expression) {
        throw ParserException.createForMalformedContainer(message, null)
    }
}

fun createLocalRtpSpec(port: Int): RtpDataSpec {
    val uri = Uri.parse("rtp://0.0.0.0:$port")
    return RtpDataSpec(uri)
}

/**
 * Splits the string into one segment per command letter and turns each into a PathNode. Example
 * "M1,2L3,4z": segments "M1,2" and "L3,4" come from the loop, and the trailing "z" is added after
 * it with no numbers.
 */
fun parsePathData(pathData: String): Array<PathNode> {
    // start marks the beginning of the current command segment and end the search point; end
    // begins at 1 so the letter at index 0 is not taken as its own boundary.
    var start = 0
    var end = 1

    val list = ArrayList<PathNode>()
    while (end < pathData.length) {
        // end moves to the next command letter or to the string length, so pathData[start, end)
        // holds one command letter with its numbers.
        end = nextStart(pathData, end)
        // Trimming with it <= ' ' strips spaces and control characters, so a segment made only of
        // whitespace becomes empty and is skipped.
        val s = pathData.substring(start, end).trim { it <= ' ' }
        if (s.isNotEmpty()) {
            val `val` = getFloats(s)
            addNode(list, s[0], `val`)
        }

        // The letter just found becomes the new start, and end++ steps past it so the next
        // nextStart search does not stop on that same letter.
        start = end
        end++
    }
    // A final one-character segment such as a trailing z is never added inside the loop, because
    // the loop ends as soon as end reaches the length; this check adds it.
    if (end - start == 1 && start < pathData.length) {
        addNode(list, pathData[start], FloatArray(0))
    }
    return list.toTypedArray()
}

/**
 * Returns a new array of newSize holding the first min(newSize, src.size) values, zero-filled when
 * growing; a negative newSize throws IllegalArgumentException. getFloats uses it to cut its buffer
 * down to count.
 */
fun resizeFloatArray(src: FloatArray, newSize: Int): FloatArray {
    if (newSize < 0) {
        throw IllegalArgumentException()
    } else {
        if (src.size < 0) {
            throw ArrayIndexOutOfBoundsException()
        }
        val minSize = Math.min(newSize, src.size)
        val result = FloatArray(newSize)
        System.arraycopy(src, 0, result, 0, minSize)
        return result
    }
}

/**
 * Reads the numbers after the command letter at s[0]; z and Z always give an empty array. Example
 * "L3-4.5.6" yields 3, -4.5 and 0.6: the minus ends 3, the second dot ends -4.5.
 */
private fun getFloats(s: String): FloatArray {
    if (s[0] == 'z' || s[0] == 'Z') {
        return FloatArray(0)
    } else {
        try {
            // s.length is an upper bound on how many numbers fit, because each number takes at
            // least one character; the unused tail is dropped by resizeFloatArray.
            val results = FloatArray(s.length)
            var count = 0
            var startPosition = 1
            val totalLength = s.length

            // Each pass reads one number from startPosition, ending at a separator, at a minus
            // that does not follow an exponent, at a second dot, or at the end of s.
            while (startPosition < totalLength) {
                var endPosition = startPosition
                var isExponential = false
                var seenDot = false
                var endOfNumber = false
                // The character at endPosition already begins the next number
                var breakSearch = false

                // Space and comma end a number and are consumed; a minus or a second dot ends it
                // but also begins the next number, which is what breakSearch records.
                while (endPosition < s.length) {
                    when (s[endPosition]) {
                        ' ', ',' -> {
                            isExponential = false
                            endOfNumber = true
                        }
                        'E', 'e' -> isExponential = true
                        '-' -> {
                            // A minus that doesn't follow an exponent starts a new number
                            if (endPosition != startPosition && !isExponential) {
                                endOfNumber = true
                                breakSearch = true
                            }
                            // Every character other than E or e clears isExponential, so in "1e-5"
                            // only the minus right after e stays inside the number.
                            isExponential = false
                        }
                        '.' -> {
                            // A second dot starts a new number
                            if (!seenDot) {
                                seenDot = true
                            } else {
                                endOfNumber = true
                                breakSearch = true
                            }
                            isExponential = false
                        }
                        else -> isExponential = false
                    }
                    if (endOfNumber) {
                        break
                    }
                    ++endPosition
                }

                // Adjacent separators, as in "1,,2", leave an empty range here, so nothing is
                // added for them.
                if (startPosition < endPosition) {
                    results[count++] = s.substring(startPosition, endPosition).toFloat()
                }

                // After a space or comma the next scan skips it with endPosition + 1; after a
                // splitting minus or dot it restarts on that character so the character opens the
                // next number.
                startPosition = if (breakSearch) {
                    endPosition
                } else {
                    endPosition + 1
                }
            }

            return resizeFloatArray(results, count)
        } catch (e: NumberFormatException) {
            // A malformed piece such as "1e" or a lone "-" makes toFloat throw; it is rethrown as
            // a RuntimeException naming the whole segment.
            throw RuntimeException("error in parsing \"$s\"", e)
        }
    }
}

private fun addNode(list: ArrayList<PathNode>, cmd: Char, `val`: FloatArray) {
    list.add(PathNode(cmd, `val`))
}

/**
 * Returns the index of the first ASCII letter at or after end other than e or E, or s.length if
 * there is none; (c - 'A') * (c - 'Z') <= 0 holds exactly for c in A..Z.
 */
private fun nextStart(s: String, end: Int): Int {
    var end = end
    while (end < s.length) {
        val c = s[end]
        // Command letters end the current segment; 'e' and 'E' belong to numbers
        if (((c - 'A') * (c - 'Z') <= 0 ||
                        (c - 'a') * (c - 'z') <= 0) &&
                        c != 'e' &&
                        c != 'E'
        ) {
            return end
        }
        end++
    }
    return end
}

/**
 * False when either array is null, the lengths differ, or any two nodes at the same index differ
 * in type or in params count; the parameter values themselves are not compared.
 */
fun canMorphPaths(from: Array<out PathNode>?, to: Array<out PathNode>?): Boolean {
    return if (from != null && to != null) {
        if (from.size != to.size) {
            false
        } else {
            for (i in from.indices) {
                if (from[i].type != to[i].type || from[i].params.size != to[i].params.size) {
                    return false
                }
            }

            true
        }
    } else {
        false
    }
}

/**
 * Number errors escape from parsePathData before the try, already wrapped with their segment; only
 * a RuntimeException from PathNode.nodesToPath is wrapped here with the full pathData.
 */
fun createPathFromData(pathData: String): Path {
    val path = Path()
    val nodes = parsePathData(pathData)
    try {
        PathNode.nodesToPath(nodes, path)
        return path
    } catch (e: RuntimeException) {
        throw RuntimeException("Error in parsing $pathData", e)
    }
}

/**
 * Builds a new array of the same length and order, each element made by passing the source node to
 * the PathNode constructor.
 */
fun deepCopyPaths(pathsToCopy: Array<out PathNode>): Array<PathNode> {
    return pathsToCopy.map { PathNode(it) }.toTypedArray()
}

/**
 * When the isOpen/inTransaction() check holds, the callable runs inline on the caller and canceller is
 * never touched.
 */
@OptIn(DelicateCoroutinesApi::class)
suspend inline fun <R> HLSDatabase_Impl.executeWithCancellation(
        canceller: CancellationSignal?,
        callable: Callable<R>
): R {
    // openHelper.writableDatabase is read only when isOpen is true, because && stops at the first
    // false operand.
    if (isOpen && openHelper.writableDatabase.inTransaction()) {
        return callable.call()
    } else {
        // A context element found under B_2.d in the caller's coroutine context supplies the
        // dispatcher through its b member; without one, RoomDispatchers.queryDispatcher(this) is
        // used.
        val context =
                coroutineContext[B_2.d]?.b
                        ?: RoomDispatchers.queryDispatcher(this)
        // The work runs in a GlobalScope job, which is not a child of the caller, so the
        // continuation is resumed by hand with the result or the thrown error, and cancellation
        // has to be passed on below.
        return suspendCancellableCoroutine { continuation ->
            val job =
                    GlobalScope.launch(context) {
                        try {
                            val result = callable.call()
                            continuation.resume(result)
                        } catch (exception: Throwable) {
                            continuation.resumeWithException(exception)
                        }
                    }
            // When the caller is cancelled, the optional CancellationSignal and the launched job
            // are both cancelled; a null canceller only skips the first step.
            continuation.invokeOnCancellation {
                canceller?.cancel()
                job.cancel()
            }
        }
    }
}

/**
 * Same inline-or-dispatch choice as executeWithCancellation, but the fallback is
 * RoomDispatchers.transactionDispatcher, and withContext keeps the call inside the caller's
 * coroutine instead of a GlobalScope job.
 */
suspend inline fun <R> HLSDatabase_Impl.executeTransactional(
        callable: Callable<R>
): R {
    if (isOpen && openHelper.writableDatabase.inTransaction()) {
        return callable.call()
    } else {
        val context =
                coroutineContext[B_2.d]?.b
                        ?: RoomDispatchers.transactionDispatcher(this)
        return withContext(context) { callable.call() }
    }
}

/**
 * Wraps this update in a new DownloadItem whose aspectRatio defaults to "1:1"; non-empty metadata
 * replaces it with every " x " turned into ":", so "1920 x 1080" becomes "1920:1080".
 */
fun DownloadUpdate.buildDownloadItem(): DownloadItem {
    val downloadItem = DownloadItem()
    downloadItem.update = this
    downloadItem.aspectRatio = "1:1"
    val oem = Build.MANUFACTURER
    if (oem.contains("huawei", true)) {
        val sdkInt = Build.VERSION.SDK_INT
    }
    if (!metadata.isNullOrEmpty()) {
        downloadItem.aspectRatio = metadata!!.replace(" x ", ":")
    }
    return downloadItem
}

/**
 * Sends one messaging event to analytics under origin "fcm": it returns early with an error log
 * when the default app instance is not initialized, copies selected extras into a fresh Bundle
 * under short keys, and logs a warning when no AnalyticsConnector is found.
 */
fun logScionEvent(payload: Bundle?, event: String) {
    try {
        FirebaseAppAccess.getInstance()
    } catch (ignored: IllegalStateException) {
        Log.e(
                "FirebaseMessaging",
                "Default FirebaseApp has not been initialized. " +
                        "Skip logging event to GA."
        )
        return
    }
    // A null payload is treated as an empty Bundle, so at most the "_nmc" entry is added in that
    // case.
    val extras = payload ?: Bundle()
    val params = Bundle()

    // Message id and name are copied whenever present, even when empty, while label and channel
    // below need a non-empty value because TextUtils.isEmpty rejects both null and empty.
    val messageId = extras.getString("google.c.a.c_id")
    if (messageId != null) {
        params.putString("_nmid", messageId)
    }
    val messageName = extras.getString("google.c.a.c_l")
    if (messageName != null) {
        params.putString("_nmn", messageName)
    }
    val label = extras.getString("google.c.a.m_l")
    if (!TextUtils.isEmpty(label)) {
        params.putString("label", label)
    }
    val channelId = extras.getString("google.c.a.m_c")
    if (!TextUtils.isEmpty(channelId)) {
        params.putString("message_channel", channelId)
    }
    // Only a sender starting with "/topics/" is kept: "/topics/news" is logged under "_nt", while
    // a plain sender id is dropped.
    var topic = extras.getString("from")
    if (topic == null || !topic.startsWith("/topics/")) {
        topic = null
    }
    if (topic != null) {
        params.putString("_nt", topic)
    }
    // The send time is stored as an Int; a value that does not parse is logged and left out, and
    // the remaining fields are still filled.
    val sendTime = extras.getString("google.c.a.ts")
    if (sendTime != null) {
        try {
            params.putInt("_nmt", sendTime.toInt())
        } catch (ignored: NumberFormatException) {
            Log.w(
                    "FirebaseMessaging",
                    "Error while parsing timestamp in GCM event",
                    ignored
            )
        }
    }

    // A key that is present but holds a non-String value still gives null from getString and is
    // skipped like an absent key.
    val useDeviceTime: String?
    if (extras.containsKey("google.c.a.udt")) {
        useDeviceTime = extras.getString("google.c.a.udt")
    } else {
        useDeviceTime = null
    }
    if (useDeviceTime != null) {
        try {
            params.putInt("_ndt", useDeviceTime.toInt())
        } catch (e: NumberFormatException) {
            Log.w(
                    "FirebaseMessaging",
                    "Error while parsing use_device_time in GCM event",
                    e
            )
        }
    }

    // The "_nmc" channel is "display" or "data" depending on NotificationParams.isNotification,
    // and it is attached only for the two event names "_nr" and "_nf".
    val isNotification = NotificationParams.isNotification(extras)
    val messageChannel = if (isNotification) {
        "display"
    } else {
        "data"
    }
    if ("_nr" == event || "_nf" == event) {
        params.putString("_nmc", messageChannel)
    }

    // The params dump in the message is built only when debug logging is enabled for the tag.
    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
        Log.d(
                "FirebaseMessaging",
                "Logging to scion event=$event scionPayload=$params"
        )
    }

    // getInstance is called again here; the first call served only to return early when it threw
    // IllegalStateException.
    val analytics =
            FirebaseAppAccess.getInstance().get(AnalyticsConnector::class.java) as AnalyticsConnector?
    if (analytics != null) {
        (analytics as AnalyticsConnectorImpl).logEvent(
                "fcm", event,
                params
        )
    } else {
        Log.w(
                "FirebaseMessaging",
                "Unable to log event: analytics library is missing"
        )
    }
}

/**
 * True only when the intent exists, its action is not the direct-boot receive action, it has
 * extras, and "google.c.a.e" holds exactly "1".
 */
fun shouldLogAnalytics(intent: Intent?): Boolean {
    if (intent == null || "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT" == intent.action) {
        return false
    }
    val extras = intent.extras
    return if (extras == null)
            false
    else
            "1" == extras.getString("google.c.a.e")
}

/**
 * Builds and returns a fresh registry from the builder's pools and context: header parsers first,
 * then entries grouped under the names "Animation", "Bitmap", "BitmapDrawable" and
 * "legacy_append", then entries keyed by source and target class, several gated on API level or on
 * the robolectric fingerprint.
 */
fun buildGlideRegistry(
        builder: com.bumptech.glide.b_2,
        manifestModules: ArrayList<*>
): i_2 {
    val arrayPool = builder.b
    val context = builder.d
    val applicationContext = context.applicationContext
    val experiments = context.h

    val registry = i_2()
    val factoryRegistry = DefaultHeaderParser()
    // The parser list of registry.g is changed only while holding that object's monitor, and
    // DefaultHeaderParser is added before the ExifHeaderParser that registry.i receives only on
    // O_MR1 and newer.
    synchronized(registry.g) {
        (registry.g.parsers as ArrayList<Any?>).add(factoryRegistry)
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        registry.i(ExifHeaderParser())
    }

    val resources = applicationContext.resources
    val defaultParser = registry.f()

    val memoryCache = builder.e
    val gifDecoder = ByteBufferGifDecoder(applicationContext, defaultParser, arrayPool, memoryCache)
    val videoDecoder = MainFragment(arrayPool, Helpers(7))
    // registry.f() is called again for streamBitmapDecoder rather than reusing defaultParser, and
    // this one BitmapDownsampler backs the fallback decoders below.
    val streamBitmapDecoder = BitmapDownsampler(registry.f(), resources.displayMetrics, arrayPool, memoryCache)
    // Despite the names, streamDecoder serves ByteBuffer sources and streamVideoDecoder serves
    // InputStream sources, as the "Bitmap" entries below show; both are also wrapped with
    // resources for "BitmapDrawable".
    val streamDecoder: ResourceDecoder
    val streamVideoDecoder: ResourceDecoder
    // ImageDecoderBitmapDecoder is used only on P and newer and only when experiments.c holds the
    // c_2 class as a key; otherwise both wrap streamBitmapDecoder, via DownsamplerDecoder for
    // ByteBuffer and BitmapDecoders with memoryCache for InputStream.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    (experiments.c as Map<*, *>).containsKey(com.bumptech.glide.c_2::class.java)
    ) {
        streamVideoDecoder = ImageDecoderBitmapDecoder(1)
        streamDecoder = ImageDecoderBitmapDecoder(0)
    } else {
        streamDecoder = DownsamplerDecoder(streamBitmapDecoder, 0)
        streamVideoDecoder = BitmapDecoders(2, streamBitmapDecoder, memoryCache)
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // On P and newer, two AnimatedImageDecoder entries yield Drawable from InputStream (second
        // argument 1) and from ByteBuffer (second argument 0), each with its own
        // CrashCallbackHolder over defaultParser and memoryCache.
        registry.d(
                "Animation",
                InputStream::class.java,
                Drawable::class.java,
                AnimatedImageDecoder(
                        CrashCallbackHolder(
                                8,
                                defaultParser,
                                memoryCache,
                                false
                        ),
                        1
                )
        )

        registry.d(
                "Animation",
                ByteBuffer::class.java,
                Drawable::class.java,
                AnimatedImageDecoder(
                        CrashCallbackHolder(
                                8,
                                defaultParser,
                                memoryCache,
                                false
                        ),
                        0
                )
        )
    }

    // These values are reused below in other roles: resourceLoaderStreamFactory is the
    // BitmapEncoder given for Bitmap and inside the BitmapDrawable entry, and
    // resourceUriLoaderFactory and streamByteArrayDecoder are the byte-array producers used near
    // the end.
    val resourceDrawableDecoder = ResourceDrawableDecoder(applicationContext)
    val resourceLoaderStreamFactory =
            BitmapEncoder(memoryCache)
    val resourceUriLoaderFactory = BitmapBytesTranscoder(4, false)
    val streamByteArrayDecoder = GifBytesTranscoder(1)

    val contentResolver = applicationContext.contentResolver

    registry.a(ByteBuffer::class.java, HlsFetcher(5))
    registry.a(InputStream::class.java, DispatchHolder(memoryCache, 7))

    registry.d(
            "Bitmap",
            ByteBuffer::class.java,
            Bitmap::class.java,
            streamDecoder
    )
    registry.d(
            "Bitmap",
            InputStream::class.java,
            Bitmap::class.java,
            streamVideoDecoder
    )
    // On a build whose FINGERPRINT is "robolectric" this ParcelFileDescriptor entry is skipped,
    // leaving videoDecoder as the only "Bitmap" entry for that source.
    if ("robolectric" !=
                    Build
                            .FINGERPRINT
    ) {
        registry.d(
                "Bitmap",
                ParcelFileDescriptor::class.java,
                Bitmap::class.java,
                DownsamplerDecoder(streamBitmapDecoder, 1)
        )
    }
    registry.d(
            "Bitmap",
            ParcelFileDescriptor::class.java,
            Bitmap::class.java,
            videoDecoder
    )
    registry.d(
            "Bitmap",
            AssetFileDescriptor::class.java,
            Bitmap::class.java,
            MainFragment(arrayPool, w_2(6))
    )
    registry.c(Bitmap::class.java, Bitmap::class.java, HlsFetcher.passThrough)
    registry.d(
            "Bitmap",
            Bitmap::class.java,
            Bitmap::class.java,
            UnitDecoder(0)
    )
    registry.b(Bitmap::class.java, resourceLoaderStreamFactory)

    registry.d(
            "BitmapDrawable",
            ByteBuffer::class.java,
            BitmapDrawable::class.java,
            BitmapDecoders(resources, streamDecoder)
    )
    registry.d(
            "BitmapDrawable",
            InputStream::class.java,
            BitmapDrawable::class.java,
            BitmapDecoders(resources, streamVideoDecoder)
    )
    registry.d(
            "BitmapDrawable",
            ParcelFileDescriptor::class.java,
            BitmapDrawable::class.java,
            BitmapDecoders(resources, videoDecoder)
    )
    registry.b(
            BitmapDrawable::class.java,
            q1_2(5, arrayPool, resourceLoaderStreamFactory)
    )

    // The InputStream GifDrawable entry wraps gifDecoder, so both GifDrawable sources end in the
    // same ByteBufferGifDecoder instance.
    registry.d(
            "Animation",
            InputStream::class.java,
            GifDrawable::class.java,
            StreamGifDecoder(defaultParser, gifDecoder, memoryCache)
    )
    registry.d(
            "Animation",
            ByteBuffer::class.java,
            GifDrawable::class.java,
            gifDecoder
    )
    registry.b(GifDrawable::class.java, Helpers(9))

    registry.c(
            GifFrameSource::class.java,
            GifFrameSource::class.java,
            HlsFetcher.passThrough
    )
    registry.d(
            "Bitmap",
            GifFrameSource::class.java,
            Bitmap::class.java,
            FrameBitmapDecoder(arrayPool)
    )

    registry.d(
            "legacy_append",
            Uri::class.java,
            Drawable::class.java,
            resourceDrawableDecoder
    )
    registry.d(
            "legacy_append",
            Uri::class.java,
            Bitmap::class.java,
            BitmapDecoders(1, resourceDrawableDecoder, arrayPool)
    )

    registry.j(RewinderFactory(0))

    // File sources get ByteBuffer, InputStream, ParcelFileDescriptor and File targets; the
    // InputStream and ParcelFileDescriptor ones wrap HlsFetcher(9) and HlsFetcher(8) in
    // FileLoaderFactory with the same second argument 1.
    registry.c(File::class.java, ByteBuffer::class.java, HlsFetcher(6))
    registry.c(File::class.java, InputStream::class.java, FileLoaderFactory(HlsFetcher(9), 1))
    registry
            .d(
                    "legacy_append",
                    File::class.java,
                    File::class.java,
                    UnitDecoder(2)
            )
    registry.c(File::class.java, ParcelFileDescriptor::class.java, FileLoaderFactory(HlsFetcher(8), 1))
    registry.c(File::class.java, File::class.java, HlsFetcher.passThrough)
    registry.j(com.bumptech.glide.load.data.l_2(memoryCache))
    if ("robolectric" !=
                    Build
                            .FINGERPRINT
    ) {
        // RewinderFactory(2) follows the same robolectric fingerprint gate, while
        // RewinderFactory(0) earlier is always passed to registry.j.
        registry.j(RewinderFactory(2))
    }

    val resourceLoaderUriStreamFactory =
            ContextLoaderFactory(applicationContext, 0)
    val resourceLoaderFileDescriptorFactory =
            ResourceDescriptorFactory(applicationContext, 0)
    val resourceLoaderAssetFileDescriptorFactory =
            ResourceDrawableFactory(applicationContext)

    // Each resource-id entry is given twice, for Integer.TYPE (the primitive int class) and for
    // Int::class.javaObjectType (java.lang.Integer), so a lookup by either class finds it.
    registry
            .c(
                    Integer.TYPE,
                    InputStream::class.java,
                    resourceLoaderUriStreamFactory
            )
    registry
            .c(
                    Int::class.javaObjectType,
                    InputStream::class.java,
                    resourceLoaderUriStreamFactory
            )
    registry
            .c(
                    Integer.TYPE,
                    AssetFileDescriptor::class.java,
                    resourceLoaderFileDescriptorFactory
            )
    registry
            .c(
                    Int::class.javaObjectType,
                    AssetFileDescriptor::class.java,
                    resourceLoaderFileDescriptorFactory
            )
    registry
            .c(
                    Integer.TYPE,
                    Drawable::class.java,
                    resourceLoaderAssetFileDescriptorFactory
            )
    registry
            .c(
                    Int::class.javaObjectType,
                    Drawable::class.java,
                    resourceLoaderAssetFileDescriptorFactory
            )
    registry
            .c(
                    Uri::class.java,
                    InputStream::class.java,
                    ContextUriLoaderFactory(applicationContext, 1)
            )
    registry.c(
            Uri::class.java,
            AssetFileDescriptor::class.java,
            ContextLoaderFactory(applicationContext, 1)
    )

    val uriResourceDrawableLoaderFactory =
            MultiAdapter(resources, 6)
    val resourceUriFileDescriptorFactory =
            ResourcesFactory(resources)
    val resourceLoaderStreamFactory2 =
            ResourceStreamFactory(resources, 1)
    // A second set of int-keyed entries follows for Uri, AssetFileDescriptor and InputStream
    // targets, built from resources rather than the application context, again once for each int
    // class.
    registry.c(Int::class.javaObjectType, Uri::class.java, uriResourceDrawableLoaderFactory)
    registry.c(Integer.TYPE, Uri::class.java, uriResourceDrawableLoaderFactory)
    registry
            .c(
                    Int::class.javaObjectType,
                    AssetFileDescriptor::class.java,
                    resourceUriFileDescriptorFactory
            )
    registry
            .c(
                    Integer.TYPE,
                    AssetFileDescriptor::class.java,
                    resourceUriFileDescriptorFactory
            )
    registry
            .c(
                    Int::class.javaObjectType,
                    InputStream::class.java,
                    resourceLoaderStreamFactory2
            )
    registry
            .c(
                    Integer.TYPE,
                    InputStream::class.java,
                    resourceLoaderStreamFactory2
            )

    // String sources reach InputStream through two entries, com.limurse.iap.d_2(6) and
    // HlsFetcher(13); the same d_2 argument is also given for Uri on the next line.
    registry.c(String::class.java, InputStream::class.java, com.limurse.iap.d_2(6))
    registry
            .c(Uri::class.java, InputStream::class.java, com.limurse.iap.d_2(6))
    registry
            .c(String::class.java, InputStream::class.java, HlsFetcher(13))
    registry
            .c(
                    String::class.java,
                    ParcelFileDescriptor::class
                            .java,
                    HlsFetcher(12)
            )
    registry
            .c(
                    String::class.java,
                    AssetFileDescriptor::class
                            .java,
                    HlsFetcher(11)
            )

    registry.c(Uri::class.java, InputStream::class.java, ResultMapper(applicationContext.assets, 6))
    registry
            .c(
                    Uri::class.java,
                    AssetFileDescriptor::class.java,
                    DispatchHolder(applicationContext.assets, 5)
            )
    registry
            .c(
                    Uri::class.java,
                    InputStream::class.java,
                    ContextLoaderFactory(applicationContext, 2)
            )
    registry
            .c(
                    Uri::class.java,
                    InputStream::class.java,
                    ContextUriLoaderFactory(applicationContext, 2)
            )
    // The MediaStoreLoaderFactory entries for InputStream and ParcelFileDescriptor exist only on Q
    // and newer.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        registry
                .c(
                        Uri::class.java,
                        InputStream::class.java,
                        MediaStoreLoaderFactory(applicationContext, InputStream::class.java)
                )
        registry
                .c(
                        Uri::class.java,
                        ParcelFileDescriptor::class
                                .java,
                        MediaStoreLoaderFactory(applicationContext, ParcelFileDescriptor::class.java)
                )
    }

    // Three contentResolver-backed entries cover InputStream, ParcelFileDescriptor and
    // AssetFileDescriptor for Uri; resolver.ResultMapper here and the imported
    // mapping.ResultMapper are different classes with the same simple name.
    registry
            .c(Uri::class.java, InputStream::class.java, resolver.ResultMapper(contentResolver, 6))
    registry
            .c(
                    Uri::class.java,
                    ParcelFileDescriptor::class.java,
                    com.limurse.iap.d_2(contentResolver, 7)
            )
    registry
            .c(
                    Uri::class.java,
                    AssetFileDescriptor::class.java,
                    ResultMapper(
                            contentResolver,
                            7
                    )
            )
    registry.c(Uri::class.java, InputStream::class.java, HlsFetcher(14))
    registry.c(URL::class.java, InputStream::class.java, ContentSourceLog(6))
    registry
            .c(Uri::class.java, File::class.java, ContextUriLoaderFactory(applicationContext, 0))
    registry
            .c(ModelUrl::class.java, InputStream::class.java, MultiAdapter(7))

    registry
            .c(ByteArray::class.java, ByteBuffer::class.java, HlsFetcher(2))
    registry
            .c(ByteArray::class.java, InputStream::class.java, HlsFetcher(4))

    registry.c(Uri::class.java, Uri::class.java, HlsFetcher.passThrough)
    registry.c(Drawable::class.java, Drawable::class.java, HlsFetcher.passThrough)
    registry
            .d(
                    "legacy_append",
                    Drawable::class.java,
                    Drawable::class.java,
                    UnitDecoder(1)
            )

    // Each registry.k entry pairs a resource class with a target: Bitmap to BitmapDrawable and to
    // ByteArray, Drawable to ByteArray through DrawableBytesTranscoder over the two byte-array
    // producers, and GifDrawable to ByteArray.
    registry.k(Bitmap::class.java, BitmapDrawable::class.java, ResourcesFactory(resources))
    registry.k(
            Bitmap::class.java,
            ByteArray::class.java,
            resourceUriLoaderFactory
    )
    registry
            .k(
                    Drawable::class.java,
                    ByteArray::class.java,
                    DrawableBytesTranscoder(
                            arrayPool,
                            resourceUriLoaderFactory,
                            streamByteArrayDecoder,
                            16
                    )
            )
    registry
            .k(
                    GifDrawable::class.java,
                    ByteArray::class.java,
                    streamByteArrayDecoder
            )

    // On M and newer one more ByteBuffer entry, MainFragment over x_2(6), is added under
    // "legacy_append" for Bitmap and, wrapped with resources, for BitmapDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val byteBufferDecoder =
                MainFragment(arrayPool, x_2(6))
        registry.d(
                "legacy_append",
                ByteBuffer::class.java,
                Bitmap::class.java,
                byteBufferDecoder
        )
        registry
                .d(
                        "legacy_append",
                        ByteBuffer::class.java,
                        BitmapDrawable::class.java,
                        BitmapDecoders(resources, byteBufferDecoder)
                )
    }

    // The registry is returned only when manifestModules is empty; otherwise its first element
    // goes to StringConcat.nextAsError and the result is thrown.
    val iterator = manifestModules.iterator()
    if (iterator.hasNext()) {
        throw StringConcat.nextAsError(iterator)
    }
    return registry
}

/**
 * Fills the selector's derived fields in place from its stored strings, each passed through
 * MediaHelpers.decryptAes and utils.deserialize with a token type; a null selector does nothing.
 */
fun loadSelectorLoginAndPattern(
        utils: DataUtils,
        contentSelector: ContentSelector?
) {
    if (contentSelector != null) {
        // rlgnInfo is always overwritten when the selector exists, set to null when rlgnIf is
        // null; any exception from decryptAes or deserialize reaches the caller.
        val loginInfoData = contentSelector.rlgnIf
        val loginInfo: RequireLoginInfo? =
                if (loginInfoData != null)
                        utils.deserialize(
                                MediaHelpers.decryptAes(
                                        loginInfoData,
                                        null, null
                                ),
                                RequireLoginInfoToken().type
                        ) as RequireLoginInfo?
                else
                        null
        contentSelector.rlgnInfo = loginInfo
    }

    val selectorPattern: String? = if (contentSelector != null)
            contentSelector.patIf else null
    // A null or empty patIf returns early and leaves any existing pat untouched, unlike rlgnInfo
    // above, which is cleared.
    if (selectorPattern == null ||
                    selectorPattern.isEmpty() ||
                    contentSelector == null
    ) {
        return
    }

    // patIf is read again instead of reusing selectorPattern; the check above already rules out
    // null and empty for it.
    val patternData = contentSelector.patIf
    val result = if (patternData != null)
            utils.deserialize(
                    MediaHelpers.decryptAes(
                            patternData,
                            null, null
                    ),
                    ContentPatternToken()
                            .type
            ) as ContentPattern?
    else
            null
    contentSelector.pat = result
}

/**
 * Picks the interactor for a URL by testing the service matchers in a fixed order and looking up
 * the first matching key in interactors; returns null when no matcher fires or the key is absent
 * from the map.
 */
fun findInteractor(
        context: Context,
        mediaUrl: String,
        interactors: HashMap<String, ConnectivityAwareUseCase>
): ConnectivityAwareUseCase? {
    // The enabled-service list is the string resource named "include_services", looked up by name;
    // a missing resource leaves the list empty, so every matcher's contains check fails and the
    // result is null.
    val services: String =
            (try {
                val packageName = context.packageName
                val resId =
                        context.resources.getIdentifier(
                                "include_services",
                                "string",
                                packageName
                        )
                if (resId != 0) context.getString(resId) else null
            } catch (ignored: Exception) {
                // Any exception during the lookup is reported through
                // ContentSourceLog.reportFailure and handled like a missing resource.
                ContentSourceLog.reportFailure()
                null
            })
                    ?: ""
    // Order settles overlaps: a URL matched by several patterns takes the earliest key here, and
    // this order differs from findContentSelector, where matchFacebook runs second.
    val serviceKey =
            if (matchInstagram(mediaUrl, services)) "instagram"
            else if (matchTiktok(mediaUrl, services)) "tiktok"
            else if (matchPinterest(mediaUrl, services)) "pinterest"
            else if (matchFacebook(mediaUrl, services)) "facebook"
            else if (matchTwitter(mediaUrl, services)) "twitter"
            else if (matchTwitch(mediaUrl, services)) "twitch"
            else if (matchReddit(mediaUrl, services)) "reddit"
            else if (matchTumblr(mediaUrl, services)) "tumblr"
            else if (matchBooyah(mediaUrl, services)) "booyah"
            else if (matchNimoTv(mediaUrl, services)) "nimotv"
            else if (matchOmlet(mediaUrl, services)) "omlet"
            else if (matchImgur(mediaUrl, services)) "imgur"
            else if (matchTriller(mediaUrl, services)) "triller"
            else if (matchKick(mediaUrl, services)) "kick"
            else if (matchSnackVideo(mediaUrl, services)) "snackvideo"
            else
                    null
    return if (serviceKey != null) interactors[serviceKey] else null
}

/**
 * Enabled when "instagram" occurs anywhere in services; the regex is
 * config.ins?.pat?.patSupportUrl when set, else the default, and Regex.matches needs the whole URL
 * to match, hence the leading and trailing .*.
 */
fun matchInstagram(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("instagram")) {
        return false
    }
    val selector =
            config
                    .ins
    val pattern =
            selector?.pat
    val defaultPattern = ".*(instagram\\.com|instagr\\.am)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
/**
 * Same scheme keyed by "facebook" and config.fbs; the default accepts either of its two domains
 * anywhere in the URL.
 */
fun matchFacebook(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("facebook")) {
        return false
    }
    val selector =
            config
                    .fbs
    val pattern =
            selector?.pat
    val defaultPattern = ".*(facebook\\.com|fb\\.watch)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
/**
 * Not gated by services: scans config.genps in order and returns true at the first selector whose
 * pat.patSupportUrl matches the whole URL; a null or exhausted list gives false.
 */
fun matchGenericPattern(mediaUrl: String): Boolean {
    val config = AppConfigManager.cachedConfig
    val selector =
            (config.genps
                            ?: listOf())
                    .iterator()
    // The loop ends only through its returns; an entry with no pat or no regex falls past the
    // inner if and the loop moves on to the next element.
    while (true) {
        if (selector.hasNext()) {
            val pattern = (selector.next() as ContentSelector).pat
            val regex = if (pattern != null) pattern.patSupportUrl else null
            if (regex != null) {
                if (Regex(regex).matches(mediaUrl)) {
                    return true
                }
                continue
            }
        } else {
            return false
        }
    }
}

/**
 * Keyed by "tiktok" and config.tiks; a configured patSupportUrl fully replaces the default rather
 * than adding to it.
 */
fun matchTiktok(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("tiktok")) {
        return false
    }
    val selector =
            config
                    .tiks
    val pattern =
            selector?.pat
    val defaultPattern = ".*(tiktok\\.com)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
/**
 * Keyed by "pinterest" and config.pis; the default accepts either the main domain or its
 * short-link domain.
 */
fun matchPinterest(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("pinterest")) {
        return false
    }
    val selector =
            config
                    .pis
    val pattern =
            selector?.pat
    val defaultPattern = ".*(pinterest\\.com|pin\\.it)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
/**
 * Keyed by "twitter" and config.tws; only the one domain in the default is accepted unless a
 * configured pattern says otherwise.
 */
fun matchTwitter(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("twitter")) {
        return false
    }
    val selector =
            config
                    .tws
    val pattern =
            selector?.pat
    val defaultPattern = ".*(twitter\\.com)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
/**
 * Keyed by "twitch" and config.twchs, with a single-domain default.
 */
fun matchTwitch(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("twitch")) {
        return false
    }
    val selector =
            config
                    .twchs
    val pattern =
            selector?.pat
    val defaultPattern = ".*(twitch\\.tv)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
/**
 * Keyed by "reddit" and config.rits; the default accepts either the main domain or its short-link
 * domain.
 */
fun matchReddit(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("reddit")) {
        return false
    }
    val selector =
            config
                    .rits
    val pattern =
            selector?.pat
    val defaultPattern = ".*(reddit\\.com|redd\\.it)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
/**
 * Keyed by "tumblr" and config.tbls; the default also accepts any URL containing "/post/",
 * whatever its host.
 */
fun matchTumblr(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("tumblr")) {
        return false
    }
    val selector =
            config
                    .tbls
    val pattern =
            selector?.pat
    val defaultPattern = ".*(tumblr\\.com|/post/)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
/**
 * Keyed by "booyah" and config.bya, with a single-domain default.
 */
fun matchBooyah(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("booyah")) {
        return false
    }
    val selector =
            config
                    .bya
    val pattern =
            selector?.pat
    val defaultPattern = ".*(booyah\\.live)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
/**
 * Keyed by "nimotv" and config.nimtv; the default looks for the dotted domain, not the key string.
 */
fun matchNimoTv(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("nimotv")) {
        return false
    }
    val selector =
            config
                    .nimtv
    val pattern =
            selector?.pat
    val defaultPattern = ".*(nimo\\.tv)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
/**
 * Keyed by "omlet" and config.oml, with a single-domain default.
 */
fun matchOmlet(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("omlet")) {
        return false
    }
    val selector =
            config
                    .oml
    val pattern =
            selector?.pat
    val defaultPattern = ".*(omlet\\.gg)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
fun matchImgur(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("imgur")) {
        return false
    }
    val selector =
            config
                    .imgr
    val pattern =
            selector?.pat
    val defaultPattern = ".*(imgur\\.com)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
/**
 * Keyed by "triller" and config.trill; the default's host ends in ".co", and a longer host
 * starting with that still matches through the trailing .*.
 */
fun matchTriller(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("triller")) {
        return false
    }
    val selector =
            config
                    .trill
    val pattern =
            selector?.pat
    val defaultPattern = ".*(triller\\.co)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
/**
 * Keyed by "kick" and config.kik; since the services check is a substring test, any listed name
 * containing "kick" also enables it.
 */
fun matchKick(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("kick")) {
        return false
    }
    val selector =
            config
                    .kik
    val pattern =
            selector?.pat
    val defaultPattern = ".*(kick\\.com)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}
/**
 * Keyed by "snackvideo" and config.snk, with a single-domain default.
 */
fun matchSnackVideo(mediaUrl: String, services: String): Boolean {
    val config = AppConfigManager.cachedConfig
    if (!services.contains("snackvideo")) {
        return false
    }
    val selector =
            config
                    .snk
    val pattern =
            selector?.pat
    val defaultPattern = ".*(snackvideo\\.com)+.*"
    val regex =
            if (pattern != null)
                    if (pattern.patSupportUrl != null)
                            pattern.patSupportUrl
                    else
                            defaultPattern
            else
                    defaultPattern
    return Regex(regex).matches(mediaUrl)
}

/**
 * Returns the ContentSelector for a URL instead of an interactor: named-service branches return
 * fields of the passed config, while the matchers and the generic fallback read
 * AppConfigManager.cachedConfig, so the two configs decide different parts of the answer.
 */
fun findContentSelector(
        context: Context,
        config: AppConfig,
        url: String
): ContentSelector? {
    val services: String =
            (try {
                val packageName = context.packageName
                val resId =
                        context.resources.getIdentifier(
                                "include_services",
                                "string",
                                packageName
                        )
                if (resId != 0) context.getString(resId) else null
            } catch (ignored: Exception) {
                ContentSourceLog.reportFailure()
                null
            })
                    ?: ""
    val service =
            if (matchInstagram(url, services)) config.ins
            else if (matchFacebook(url, services)) config.fbs
            else if (matchTiktok(url, services)) config.tiks
            else if (matchPinterest(url, services)) config.pis
            else if (matchTwitter(url, services)) config.tws
            else if (matchTwitch(url, services)) config.twchs
            else if (matchReddit(url, services)) config.rits
            else if (matchTumblr(url, services)) config.tbls
            else if (matchBooyah(url, services)) config.bya
            else if (matchNimoTv(url, services)) config.nimtv
            else if (matchOmlet(url, services)) config.oml
            else if (matchImgur(url, services)) config.imgr
            else if (matchTriller(url, services)) config.trill
            else if (matchKick(url, services)) config.kik
            else if (matchSnackVideo(url, services)) config.snk
            else if (matchGenericPattern(url)) {
                // This branch repeats matchGenericPattern's scan to return the selector itself,
                // the first one in genps whose regex matches, so the two scans have to stay in
                // agreement.
                val cachedConfig = AppConfigManager.cachedConfig
                var patSelector: ContentSelector? = null
                val iterator =
                        (cachedConfig.genps
                                        ?: listOf())
                                .iterator()
                while (iterator.hasNext()) {
                    val selector = iterator.next() as ContentSelector
                    val pattern: ContentPattern? = selector.pat
                    val regex: String? = if (pattern != null) pattern.patSupportUrl else null
                    if (regex != null &&
                                    Regex(regex).matches(url)
                    ) {
                        patSelector = selector
                        break
                    }
                }
                patSelector
            } else {
                null
            }
    return service
}
