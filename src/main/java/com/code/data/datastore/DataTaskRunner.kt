/*
 * Bundles many unrelated jobs behind one class: preference writes and clears, page-result mapping
 * and media flow assembly, cast requests, queued task execution, line reading, media extractor
 * sniffing, emoji matching and glyph checks, view model lookup, proto encoding and consent wiring.
 * Each constructor fills the three slots primary, secondary and tag with the objects one job
 * needs, and each method casts those slots back to the types it expects, so a method called on an
 * instance built for another job fails with ClassCastException. Some methods depend on each other
 * through tag: nextLine consumes the line that hasNextLine buffered, getContentLength reads the
 * input that sniffExtractor stored, and executeNext records the task it started. matchEmoji calls
 * hasEmojiGlyph on each match, zza_2 with kind 5 calls createFromProviders, and the kind-13
 * constructor runs matchEmoji over its excluded sequences before returning.
 */
package com.code.data.datastore

import android.animation.ValueAnimator
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.Selection
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View

import amounts.AnimatableAmount
import backhandling.Api33BackCallback
import backhandling.Api34BackCallback
import backhandling.BackHandler
import blocking.UrlBlockedException
import callbacks.CallbackRegistration
import castclient.CastConnectionClient
import castclient.CastRequestIds
import castclient.CastServiceProxy
import castlisteners.CastEventListener
import castsession.CastApiClient
import castsession.LaunchSettings
import castsession.MessageChannel
import com.code.app.R
import com.code.app.downloader.manager.ScrapeCallable
import com.code.data.model.webview.WebViewResult
import com.code.data.scrapper.ContentParser
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.internal.ads.A5_2
import com.google.android.gms.internal.cast.zza
import com.google.android.gms.internal.cast.zzc
import com.google.android.gms.internal.measurement.q1_2
import com.google.gson.reflect.TypeToken
import emoji.EmojiGlyphInfo
import emoji.EmojiMarkerSpan
import emoji.EmojiSpanCallback
import emoji.EmojiTrieNode
import emoji.MatchStateMachine
import emoji.PaintGlyphChecker
import emojicallbacks.ExclusionCallback
import emojimeta.MetadataRepository
import emojimeta.RunnerProvider
import encoders.EncoderMissingException
import encoders.TypeEncoder
import encoders.ValueEncoder
import extractor.ExtractorRegistry
import extractor.MediaExtractor
import extractor.StreamInput
import fallback.FallbackValueEncoder
import features.ApiFeature
import flows.FlowSource
import functions.MapFunction
import handling.IndexedConsumer
import jobs.MediaLinkMapper
import jobs.QueuedTask
import keyframes.PathAnimation
import listeners.TaggedAnimatorListener
import locationstate.LocationSnapshot
import mapping.IndexedFunction
import masks.MaskLayer
import mediachannel.MediaChannelHandler
import mediautil.MediaUtil
import modelkeys.ModelKeyToken
import errors.PageNotFoundException
import paintcompat.GlyphCompat
import painthelper.PaintHelper
import pairs.ObjectPair
import priority.DeliveryPriority
import protowriter.ProtoWriterContext
import providers.ConsentProvider
import requests.PendingRequests
import exceptions.RestrictedManifestException as ManifestRestrictedException
import savedstate.StateRegistry
import schedulers.MainSchedulers
import source.ExtractorOutputTarget
import source.UnrecognizedFormatException
import support.StateAnimationEntry
import tasks.CompletionListener
import tasks.TaskCompletion
import tasks.TaskHandle
import transport.TransportTarget
import upstream.DataReader
import viewmodelextras.ExtrasBundle
import viewmodelextras.MutableExtrasBundle

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds three values whose meaning depends on [kind].
 */
class DataTaskRunner :
    MapFunction,
    com.google.android.gms.internal.consent_sdk.F_2,
    com.google.android.gms.internal.consent_sdk.t_2,
    com.google.android.gms.common.api.internal.n_2<Any?, Any?>,
    CompletionListener {

    /**
     * Only apply, n and zza_2 branch on this value; every other method relies on which constructor
     * filled the slots, not on kind.
     */
    val kind: Int
    /**
     * Role-dependent slot, for example the Application for a, the BufferedReader for line reading,
     * or the ExtractorRegistry for sniffing.
     */
    var primary: Any? = null
    /**
     * Role-dependent slot; for sniffing it is the chosen MediaExtractor, and stays null until one
     * is found.
     */
    var secondary: Any? = null
    /**
     * Besides fixed inputs, several jobs use this slot as mutable state: the buffered line for
     * hasNextLine, the running task for executeNext, and the current StreamInput for
     * sniffExtractor.
     */
    var tag: Any? = null

    /**
     * Takes the values in the order primary, secondary, tag with kind first, unlike the
     * four-argument Any constructor below, which takes kind last.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?, tag: String?) {
        this.kind = kind
        this.primary = primary
        this.tag = tag
        this.secondary = secondary
    }

    companion object {
        var sharedInstance: DataTaskRunner? = null

        /**
         * Deletes a whole EmojiMarkerSpan in one keystroke instead of one character. With isDelete
         * true, a span starting at the caret matches; with isDelete false, a span ending at the
         * caret matches; with either, a span that strictly contains the caret matches. Example:
         * span 3..5, caret at 5, isDelete false, so characters 3 to 5 are removed and true is
         * returned.
         */
        @JvmStatic
        fun handleKeyEvent(editable: Editable, event: KeyEvent, isDelete: Boolean): Boolean {
            // Any pressed modifier leaves the key to default handling.
            if (!KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                return false
            }
            val selectionStart: Int = Selection.getSelectionStart(editable)
            val selectionEnd: Int = Selection.getSelectionEnd(editable)
            // Only a collapsed caret qualifies; a selected range or a missing selection (-1) falls
            // through to false, so normal editing applies.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                val spans: Array<EmojiMarkerSpan>? =
                    editable.getSpans(
                        selectionStart,
                        selectionEnd, EmojiMarkerSpan::class.java
                    )
                if (spans != null && spans.isNotEmpty()) {
                    for (span in spans) {
                        val spanStart: Int = editable.getSpanStart(span)
                        val spanEnd: Int = editable.getSpanEnd(span)
                        if (isDelete && spanStart == selectionStart || !isDelete && spanEnd == selectionStart || selectionStart > spanStart && selectionStart < spanEnd) {
                            // Only the first matching span is removed, and true tells the caller
                            // the key was consumed.
                            editable.delete(spanStart, spanEnd)
                            return true
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * Runs the "write" and "clear" actions against SharedPreferences and returns true for either
     * of them, even when some keys fail; any other action returns false. The primary slot must
     * hold the Application.
     */
    override fun a(action: String, args: JSONObject): Boolean {
        val applicationContext: Context = primary as Application
        when (action) {
            "write" -> {
                // One editor per preference file, reused for every key written to it.
                val prefsEditors =
                    HashMap<String, SharedPreferences.Editor>()

                // Keys that were written successfully.
                val storage = secondary as com.google.android.gms.internal.consent_sdk.d_2
                // Every key that is stored is added to this set, and the whole set is then saved
                // under "written_values".
                val writtenKeys = storage.c

                for (key in args.keys()) {
                    val value = args.opt(key)
                    Log.d("UserMessagingPlatform", "Writing to storage: [$key] $value")

                    // A null result means the key cannot be mapped; it is logged and skipped.
                    // Otherwise keyPath.c gives the preference file name and keyPath.d gives the
                    // key name inside that file.
                    val keyPath: q1_2? =
                        com.google.android.gms.internal.consent_sdk.s_2.a(applicationContext, key)
                    if (keyPath != null) {
                        val storageName = keyPath.c as String
                        // One editor is created lazily per file, so all keys for that file go out
                        // in a single apply.
                        if (!prefsEditors.containsKey(storageName)) {
                            prefsEditors[storageName] =
                                applicationContext.getSharedPreferences(storageName, Context.MODE_PRIVATE).edit()
                        }

                        val keyName = keyPath.d as String

                        // Dispatches on the runtime type that JSONObject.opt returns. A Double is
                        // narrowed to Float, so 0.1 is stored as 0.1f. Nested objects, arrays and
                        // JSONObject.NULL hit the else branch; they are logged and skipped by
                        // continue, so they never reach writtenKeys.
                        if (value is Int) prefsEditors[storageName]!!.putInt(keyName, value)
                        else if (value is Long) prefsEditors[storageName]!!.putLong(keyName, value)
                        else if (value is Double) prefsEditors[storageName]!!.putFloat(
                            keyName,
                            value.toFloat()
                        )
                        else if (value is Float) prefsEditors[storageName]!!.putFloat(keyName, value)
                        else if (value is Boolean) prefsEditors[storageName]!!.putBoolean(
                            keyName,
                            value
                        )
                        else if (value is String) prefsEditors[storageName]!!.putString(
                            keyName,
                            value
                        ) else {
                            // Skipping here keeps unsupported values out of writtenKeys, so the
                            // saved record lists only keys that were actually put.
                            Log.d("UserMessagingPlatform", "Failed writing key: $key")
                            continue
                        }
                        writtenKeys.add(key)
                    } else {
                        Log.d("UserMessagingPlatform", "Failed writing key: $key")
                    }
                }

                // Record which keys were written.
                storage.b.edit().putStringSet("written_values", writtenKeys).apply()

                // The editors are applied only after the loop, so each file's whole batch is
                // committed in one asynchronous apply.
                for (editor in prefsEditors.values) {
                    editor.apply()
                }
                return true
            }
            "clear" -> {
                // A missing or empty "keys" array is logged but still reported as handled, by
                // returning true.
                val keys: JSONArray? = args.optJSONArray("keys")
                if (keys == null || keys.length() == 0) {
                    Log.d("UserMessagingPlatform", "Action[clear]: wrong args.$args")
                    return true
                }
                // Collecting into a set drops duplicates, so each key is removed at most once.
                val validKeys = HashSet<String>()

                // Collect the non-empty keys.
                for (i in 0 until keys.length()) {
                    // Entries that optString turns into an empty string are skipped, with their
                    // index logged.
                    val key = keys.optString(i)
                    if (TextUtils.isEmpty(key)) {
                        Log.d("UserMessagingPlatform", "Action[clear]: empty key at index: $i")
                        continue
                    }
                    validKeys.add(key)
                }
                val prefsEditors =
                    HashMap<String, SharedPreferences.Editor>()
                // Keys with no mapping are logged and skipped; the remaining keys are removed in
                // per-file batches the same way "write" stores them.
                for (key in validKeys) {
                    val keyPath: q1_2? =
                        com.google.android.gms.internal.consent_sdk.s_2.a(applicationContext, key)
                    if (keyPath == null) {
                        Log.d("UserMessagingPlatform", "clearKeys: unable to process key: $key")
                        continue
                    }

                    val prefsName = keyPath.c as String
                    if (!prefsEditors.containsKey(prefsName)) {
                        prefsEditors[prefsName] =
                            applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                    }
                    prefsEditors[prefsName]!!.remove(keyPath.d as String)
                }
                for (editor in prefsEditors.values) {
                    editor.apply()
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * With kind 0, turns a (code, url) pair into one WebViewResult. With any other kind, turns a
     * list of media links into a FlowSource. Both branches may throw instead of returning.
     */
    override fun apply(input: Any?): Any? {
        when (kind) {
            0 -> {
                val pair = input as Pair<*, *>
                val code = pair.first as String
                val url = pair.second as String
                // Each entry of urlErrors is a substring. The check is case-sensitive, and the
                // first entry found inside url throws an error whose message joins the localized
                // text, the page URL and the offending url.
                val protectedHosts = (primary as ContentParser).urlErrors
                val pageUrl = tag as String?
                val service = secondary as ContentRepository
                if (protectedHosts != null) {
                    for (protectedHost in protectedHosts) {
                        if (url.contains(protectedHost, false)) {
                            throw UrlBlockedException(
                                service.context.getString(R.string.error_url_blocked) +
                                        "\n" +
                                        pageUrl +
                                        "\n==> \uD83D\uDEAB " + url
                            )
                        }
                    }
                }

                // A code containing "manifest_restricted" fails before any parsing is tried.
                if (code.contains("manifest_restricted", false)) {
                    throw ManifestRestrictedException(code)
                }

                // parsedUrl stays null when the builder's c call throws IllegalArgumentException.
                // That null value is what chooses the JSON branch below.
                var parsedUrl: Any? = null
                try {
                    val urlBuilder = A5_2()
                    urlBuilder.c(null, code)
                    parsedUrl = urlBuilder.a()
                } catch (ignore: IllegalArgumentException) {
                    // URL not valid
                }

                // A code that the builder rejects is read as a JSON list of WebViewResult. A null
                // deserialize throws with the page URL, and first throws NoSuchElementException
                // when no item has a non-empty url that the builder accepts.
                if (parsedUrl == null) {
                    val type = object : TypeToken<List<WebViewResult>>() {}.type
                    val newList: List<WebViewResult> =
                        service.dataUtils.deserialize(code, type)
                            ?: throw Exception("PinterestService parsed result empty " + pageUrl)
                    return newList.first {
                        if (!it.url.isNullOrEmpty()) {
                            var parsedItemUrl: Any? = null
                            try {
                                val itemBuilder = A5_2()
                                itemBuilder.c(null, it.url!!)
                                parsedItemUrl = itemBuilder.a()
                            } catch (ignore: IllegalArgumentException) {
                                // URL not valid
                            }
                            parsedItemUrl != null
                        } else {
                            false
                        }
                    }
                } else {
                    // A code that the builder accepts is used directly as both thumb and url.
                    val webResult = WebViewResult()
                    webResult.thumb = code
                    webResult.url = code
                    return webResult
                }
            }
            else -> {
                // The links list must be non-empty; an empty list becomes an error flow carrying
                // PageNotFoundException and the page URL, not a thrown exception.
                val mediaLink = input as List<*>
                val isEmpty = mediaLink.isEmpty()
                val url = tag as String?
                val result: FlowSource

                if (isEmpty) {
                    result = FlowSource.error(PageNotFoundException("Page not found\n" + url))
                } else {
                    val quality = secondary as MediaRepository
                    // The same holder instances go to MediaEmitter, and foundQualities also goes
                    // to CounterCallback, so the stages built below read and update shared counts.
                    val foundQualities = kotlin.jvm.internal.v_2(0)
                    val audioPaths = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                    val finalAudios = kotlin.jvm.internal.v_2(0)
                    val finalTempMap = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                    val extraCount = kotlin.jvm.internal.v_2(0)
                    val parser = primary as ContentParser
                    val onTimeout = MediaEmitter(
                        quality,
                        foundQualities,
                        url,
                        parser,
                        finalAudios,
                        audioPaths,
                        extraCount,
                        finalTempMap
                    )
                    // Stages are chained in this order: the scrape source, the handler mapper,
                    // observeOn to the main thread scheduler, the IndexedConsumer, the
                    // CounterCallback stage and finally MediaLinkMapper. Every stage after
                    // observeOn runs on the main thread.
                    val created = FlowSource.create(ScrapeCallable(onTimeout), 5)
                    val mapper = IndexedFunction(quality.handler, 19)
                    val mapped: FlowSource =
                        io.reactivex.rxjava3.internal.operators.flowable.K_2(created, mapper, 1)
                    val observed = mapped.observeOn(MainSchedulers.mainThread())
                    val consumer = IndexedConsumer(quality, 21)
                    val handled =
                        io.reactivex.rxjava3.internal.operators.flowable.K_2(observed, consumer, 0)
                    val counter = CounterCallback(foundQualities, 3)
                    val filtered =
                        io.reactivex.rxjava3.internal.operators.flowable.l_2(handled, counter)
                    val linkMapper = MediaLinkMapper(mediaLink, url, quality, parser)
                    result = io.reactivex.rxjava3.internal.operators.flowable.K_2(filtered, linkMapper, 1)
                }
                return result
            }
        }
    }

    /**
     * With kind 15, writes the tag string and the LaunchSettings into request 13 and then parks
     * completion until a status arrives. With any other kind, it checks the connection state,
     * sends request 12 with the tag string only when a MessageChannel is present, and resolves
     * completion at once.
     */
    override fun n(service: Any?, callbacks: tasks.TaskCompletionSource<Any?>) {
        val connection: com.google.android.gms.common.internal.g_2 = service as CastConnectionClient
        val completion = callbacks as TaskCompletion

        if (kind == 15) {
            val client = primary as CastApiClient
            client.ensureConnected()
            val proxy: zza = connection.getService() as CastServiceProxy
            val request = proxy.zza()
            request.writeString(tag as String?)
            zzc.zzc(request, secondary as LaunchSettings?)
            proxy.zzd(13, request)
            // Only one status task can be pending. An earlier one is failed with 2477 before it is
            // replaced, and both steps run under statusLock.
            synchronized(client.statusLock) {
                if (client.pendingStatusTask != null) {
                    client.failPendingStatus(2477)
                }
                client.pendingStatusTask = completion
            }
            return
        } else {
            com.google.android.gms.common.internal.H.k(
                "Not active connection",
                (primary as CastApiClient).connectionState != 1
            )
            val configWrapper: MessageChannel? = secondary as MessageChannel?
            if (configWrapper != null) {
                val proxy: zza = connection.getService() as CastServiceProxy
                val request = proxy.zza()
                request.writeString(tag as String?)
                proxy.zzd(12, request)
            }
            // The task resolves with null whether or not request 12 was sent.
            completion.setResult(null)
        }
    }

    /**
     * A null name is rejected here, so build reports backendName as missing only if this method
     * was never called and tag was never set.
     */
    fun setBackendName(backendName: String?) {
        if (backendName == null) {
            throw NullPointerException("Null backendName")
        }
        tag = backendName
    }

    /**
     * Removes this request's id from the shared map under its lock, then cancels the scheduled
     * future without interrupting it.
     */
    override fun onComplete(taskImpl: TaskHandle) {
        val restClient = primary as PendingRequests
        val id = tag as String?
        val callable: Future<*> = secondary as ScheduledFuture<*>

        synchronized(restClient.requests) {
            restClient.requests.remove(id)
        }
        callable.cancel(false)
    }

    /**
     * Takes the next QueuedTask from the deque and runs it on the single-thread executor created
     * by the kind-21 constructor. tag holds the task just started, or null once the deque is
     * empty.
     */
    fun executeNext() {
        val task = (secondary as ArrayDeque<*>).poll() as QueuedTask?
        tag = task
        if (task != null) {
            task.executeOnExecutor(primary as ThreadPoolExecutor)
        }
    }

    /**
     * Attaches the shared TaggedAnimatorListener from the kind-23 constructor to the animator and
     * records a StateAnimationEntry for it in the primary list.
     */
    fun addAnimationListener(properties: IntArray, animator: ValueAnimator) {
        val updateListener =
            StateAnimationEntry(
                properties,
                animator
            )
        animator.addListener(tag as TaggedAnimatorListener)
        (primary as ArrayList<Any>)
            .add(updateListener)
    }

    /**
     * Gathers every missing field before throwing. With both absent, the message is "Missing
     * required properties: backendName priority". The byte array from primary is optional and may
     * be null.
     */
    fun build(): TransportTarget {
        var missingFields = ""
        if ((tag as String?) == null) {
            missingFields += " backendName"
        }
        if ((secondary as DeliveryPriority?) == null) {
            missingFields += " priority"
        }
        if (!missingFields.isEmpty()) {
            throw IllegalStateException("Missing required properties:$missingFields")
        }
        return TransportTarget(
            tag as String?,
            primary as ByteArray?,
            secondary as DeliveryPriority?
        )
    }

    /**
     * Writes nothing for a null object. The encoder lookup uses the exact runtime class, so a
     * subclass with no entry of its own throws EncoderMissingException.
     */
    @Throws(IOException::class)
    public fun encode(`object`: Any?, byteArrayOutputStream: ByteArrayOutputStream) {
        val valueEncoderMap = secondary as HashMap<*, *>
        val objectEncoderMap = primary as HashMap<Class<*>, TypeEncoder>
        val fallbackEncoder = tag as FallbackValueEncoder?
        val stream =
            ProtoWriterContext(byteArrayOutputStream, objectEncoderMap, valueEncoderMap, fallbackEncoder)
        if (`object` == null) {
            return
        }
        val objectEncoder: ValueEncoder? = objectEncoderMap[`object`.javaClass]
        if (objectEncoder != null) {
            objectEncoder.encode(`object`, stream)
        } else {
            throw EncoderMissingException("No encoder for " + `object`.javaClass)
        }
    }

    /**
     * Returns the current position of the StreamInput that sniffExtractor last stored, or -1 if
     * sniffExtractor has not run.
     */
    fun getContentLength(): Long {
        val input = tag as StreamInput?
        return if (input != null) {
            input.position
        } else -1L
    }

    /**
     * Reuses the view model stored under key when it is an instance of the requested class;
     * otherwise it creates one through the factory, stores it and returns it.
     */
    public fun getOrCreateViewModel(wrapper: kotlin.jvm.internal.ClassBasedDeclarationContainer, key: String): androidx.lifecycle.e0_2 {
        val store = primary as androidx.lifecycle.h0_2
        val viewModels = store.a
        val viewModel = viewModels.get(key) as androidx.lifecycle.e0_2?
        val matches = wrapper.jClass.isInstance(viewModel)
        val factory = secondary as androidx.lifecycle.g0_2?
        if (matches) {
            // For a c0_2 factory whose e is non-null, the reused view model is passed to Y.a with
            // the factory's registry and that lifecycle before being returned.
            if (factory is androidx.lifecycle.c0_2) {
                val clearSavedStateProvider: androidx.lifecycle.c0_2 = factory
                val lifecycle = clearSavedStateProvider.e
                if (lifecycle != null) {
                    val registry: StateRegistry = clearSavedStateProvider.f!!
                    androidx.lifecycle.Y.a(viewModel!!, registry, lifecycle)
                }
            }
            return viewModel as androidx.lifecycle.e0_2
        }
        // The creation extras copy those from tag and add the key under ModelKeyToken.INSTANCE.
        val creationExtras = MutableExtrasBundle(tag as ExtrasBundle?)
        creationExtras.map.put(ModelKeyToken.INSTANCE, key)
        var newViewModel: androidx.lifecycle.e0_2
        // A factory that lacks the newer creation method throws AbstractMethodError, so the call
        // falls back to o, and after that to d with only the class.
        try {
            newViewModel = factory!!.l(wrapper, creationExtras)
        } catch (e: AbstractMethodError) {
            try {
                newViewModel = factory!!.o(com.bumptech.glide.c_2.javaClassOf(wrapper), creationExtras)
            } catch (e2: AbstractMethodError) {
                val modelClass = com.bumptech.glide.c_2.javaClassOf(wrapper)
                newViewModel = factory!!.d(modelClass)
            }
        }
        // put displaces any earlier entry under the same key, for example one of another class;
        // the displaced view model is cleared.
        val existing = viewModels.put(key, newViewModel) as androidx.lifecycle.e0_2?
        if (existing != null) {
            existing.`clear$lifecycle_viewmodel_release`()
        }
        return newViewModel
    }

    /**
     * Returns `true` if the graphemes in the given (`start`, `end`) range can be drawn by the
     * platform font. The result is cached in the metadata flags.
     */
    public fun hasEmojiGlyph(
        sequence: CharSequence,
        start: Int,
        end: Int,
        emojiMetadata: EmojiGlyphInfo
    ): Boolean {
        // The low two bits of cacheFlags cache the answer: 0 means not yet checked, 2 means
        // drawable and 1 means not drawable. Example: flags 4 and a found glyph become 6, and (6
        // and 3) == 2 returns true; later calls skip the measuring.
        if ((emojiMetadata.cacheFlags and 3) == 0) {
            val glyphChecker = tag as PaintGlyphChecker
            val metadataItem = emojiMetadata.metadataItem()
            // When a(8) returns 0, the version is taken as 0.
            val versionOffset = metadataItem.a(8)
            val emojiMetadataVersion: Short =
                if (versionOffset != 0) (metadataItem.e as ByteBuffer).getShort(versionOffset + metadataItem.b) else 0
            val sdkInt = Build.VERSION.SDK_INT
            val hasGlyph: Boolean
            // From API 23 on, the check always runs. Below that, it runs only when the metadata
            // version is at most SDK_INT; otherwise the sequence counts as not drawable.
            if (sdkInt >= 23 || emojiMetadataVersion <= sdkInt) {
                // Each thread reuses one StringBuilder, cleared before it copies chars start
                // through end - 1.
                val builders = PaintGlyphChecker.BUILDER
                if (builders.get() == null) {
                    builders.set(StringBuilder())
                }
                val builder = builders.get() as StringBuilder
                builder.setLength(0)
                for (index in start until end) {
                    builder.append(sequence[index])
                }
                val paint: TextPaint = glyphChecker.paint
                val toMeasure = builder.toString()
                // On API 23 and later, GlyphCompat answers. Earlier versions fall back to width
                // comparisons against a fixed reference string and the letter "m".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hasGlyph = GlyphCompat.hasGlyph(paint, toMeasure)
                } else {
                    hasGlyph = run measure@{
                        val length = toMeasure.length
                        // A single whitespace character always counts as drawable.
                        if (length == 1 && Character.isWhitespace(toMeasure[0])) {
                            return@measure true
                        }
                        val invalidEmoji = "\uDB3F\uDFFD"
                        val badEmojiWidth: Float = paint.measureText(invalidEmoji)
                        val fontMSize: Float = paint.measureText("m")
                        val textWidth: Float = paint.measureText(toMeasure)
                        var tofuDependentWidth = 0f
                        // A zero-width result counts as not drawable.
                        if (textWidth == 0f) {
                            return@measure false
                        }

                        // For more than one code point, the text must be at most twice the width
                        // of "m" and strictly narrower than the sum of its code points' widths.
                        // Example: with m at 10, a width of 18 and parts 9 + 9 = 18, the text is
                        // not narrower, so the result is false.
                        if (toMeasure.codePointCount(0, toMeasure.length) > 1) {
                            // Wider than two "m" characters: not a single unit of text.
                            if (textWidth > fontMSize * 2f) {
                                return@measure false
                            }
                            var currentPosition = 0
                            while (currentPosition < length) {
                                val nextPosition =
                                    Character.charCount(toMeasure.codePointAt(currentPosition)) + currentPosition
                                tofuDependentWidth += paint.measureText(
                                    toMeasure,
                                    currentPosition,
                                    nextPosition
                                )
                                currentPosition = nextPosition
                            }
                            // The composed text must be narrower than the sum of its parts.
                            if (textWidth >= tofuDependentWidth) {
                                return@measure false
                            }
                        }
                        if (textWidth == badEmojiWidth) {
                            // Same width as the tofu glyph: compare the drawn bounds.
                            val rectCache = PaintHelper.RECT_PAIRS
                            // Each thread reuses one pair of Rects, emptied before reuse.
                            var rects = rectCache.get() as ObjectPair?
                            if (rects == null) {
                                rects = ObjectPair(Rect(), Rect())
                                rectCache.set(rects)
                            } else {
                                (rects.first as Rect).setEmpty()
                                (rects.second as Rect).setEmpty()
                            }
                            val rect1 = rects.first as Rect
                            paint.getTextBounds(invalidEmoji, 0, 2, rect1)
                            val rect2 = rects.second
                            paint.getTextBounds(toMeasure, 0, length, rect2 as Rect)
                            // At equal widths, the text counts as drawable only if its bounds
                            // differ from the bounds of the reference string.
                            return@measure rect1 != rect2
                        }
                        true
                    }
                }
            } else {
                hasGlyph = false
            }
            // Bit 4 survives, and the low bits are rewritten to 2 or 1.
            val keptFlags = emojiMetadata.cacheFlags and 4
            emojiMetadata.cacheFlags = if (hasGlyph) keptFlags or 2 else keptFlags or 1
        }
        return (emojiMetadata.cacheFlags and 3) == 2
    }

    /**
     * tag buffers the next line. Pending lines in the deque come first and are returned as they
     * are, without trimming or skipping blanks. Reader lines are then trimmed of characters up to
     * ' ', control characters included.
     */
    @Throws(IOException::class)
    public fun hasNextLine(): Boolean {
        // A buffered line is not consumed, so repeated calls keep returning true until nextLine
        // clears tag.
        if ((tag as String?) != null) {
            return true
        }

        val queue = secondary as ArrayDeque<String>
        if (!queue.isEmpty()) {
            tag = queue.poll()
            return true
        }

        // Remove surrounding whitespace before checking if the string is empty.
        // Note that if after trimming the string is empty (i.e. the line contained
        // only whitespace), we want to skip that line.
        var line: String
        do {
            val rawLine = (primary as BufferedReader).readLine()
            tag = rawLine
            // At end of stream, tag is left null and false is returned.
            if (rawLine == null) {
                return false
            }
            line = rawLine.trim { it <= ' ' }
            tag = line
        } while (line.isEmpty())
        return true
    }

    @Throws(IOException::class)
    fun sniffExtractor(
        input: DataReader,
        uri: Uri,
        responseHeaders: Map<String, List<String>>,
        position: Long,
        length: Long,
        output: ExtractorOutputTarget
    ) {
        // A new StreamInput is stored on every call, even when an extractor was already chosen, so
        // getContentLength follows the latest input.
        val extractorInput = StreamInput(input, position, length)
        tag = extractorInput
        if ((secondary as MediaExtractor?) != null) {
            return // The extractor has already been sniffed.
        }
        val sniffer = primary as ExtractorRegistry

        val prioritizedExtractors: Array<MediaExtractor>
        // The candidate order is built while holding the registry's lock: first the header's file
        // type, then the URI's type if it differs, then the order table with those two types
        // skipped. When the header and the URI give the same type, its extractors are added only
        // once.
        synchronized(sniffer) {
            val initialOrder: IntArray = ExtractorRegistry.FILE_TYPE_ORDER
            val extractors =
                ArrayList<MediaExtractor>(16)

            // Add extractors that match the response headers first.
            val contentTypeValues: List<String>? = responseHeaders["Content-Type"]
            val headerContentType =
                if (contentTypeValues != null && contentTypeValues.isNotEmpty()) contentTypeValues[0] else null
            val headerFileType: Int = MediaUtil.fileTypeFromMimeType(headerContentType)
            if (headerFileType != -1) {
                sniffer.addExtractorsForFileType(headerFileType, extractors)
            }
            // Add extractors that match the URI next.
            val uriFileType: Int = MediaUtil.fileTypeFromUri(uri)
            if (uriFileType != -1 && uriFileType != headerFileType) {
                sniffer.addExtractorsForFileType(uriFileType, extractors)
            }

            // Add probing extractors that have not been tested yet.
            for (index in 0 until 16) {
                val fileType = initialOrder[index]
                if (fileType != headerFileType && fileType != uriFileType) {
                    sniffer.addExtractorsForFileType(fileType, extractors)
                }
            }
            prioritizedExtractors = extractors.toTypedArray()
        }

        // A single candidate is taken without sniffing.
        if (prioritizedExtractors.size == 1) {
            secondary =
                prioritizedExtractors[0]
        } else {
            // The first extractor whose sniff succeeds wins. After a failed sniff, or an
            // EOFException, checkState requires the read position to still equal the start
            // position, and peekPosition is reset so the next extractor peeks from the beginning.
            for (extractor in prioritizedExtractors) {
                var readResult: Boolean
                try {
                    if (extractor.sniff(extractorInput)) {
                        secondary = extractor
                        extractorInput.peekPosition = 0
                        break
                    }
                    readResult =
                        secondary != null || extractorInput.position == position
                } catch (e: EOFException) {
                    readResult = secondary != null || extractorInput.position == position
                } catch (e: Throwable) {
                    // Any other error is rethrown after the same position check and the peek
                    // reset.
                    MediaUtil.checkState(secondary != null || extractorInput.position == position)
                    extractorInput.peekPosition = 0
                    throw e
                }
                MediaUtil.checkState(readResult)
                extractorInput.peekPosition = 0
            }
            // When nothing matched, the message lists the simple class names, as in "None of the
            // available extractors (X, Y) could read the stream."
            if (secondary == null) {
                val message = StringBuilder("None of the available extractors (")
                val names = StringBuilder()
                for (index in prioritizedExtractors.indices) {
                    names.append(prioritizedExtractors[index].javaClass.simpleName)
                    if (index < prioritizedExtractors.size - 1) {
                        names.append(", ")
                    }
                }
                throw UnrecognizedFormatException(
                    uri,
                    message.append(names.toString()).append(") could read the stream.").toString()
                )
            }
        }

        (secondary as MediaExtractor).init(output)
    }

    /**
     * Hands back the line that hasNextLine buffered and clears tag, so the next call reads
     * further. Throws NoSuchElementException at the end of input.
     */
    public fun nextLine(): String {
        if (!hasNextLine()) {
            throw NoSuchElementException()
        }
        val result: String = tag as String
        tag = null
        return result
    }

    /**
     * Walks the trie from the metadata root over the code points of start..end. emojiStart marks
     * the current candidate and emojiEnd advances while the walk continues. The loop stops at end,
     * after maxEmojiCount emojis, or when handleEmoji returns false. The result comes from
     * processor.getResult.
     */
    public fun matchEmoji(
        sequence: CharSequence,
        start: Int,
        end: Int,
        maxEmojiCount: Int,
        replace: Boolean,
        processor: EmojiSpanCallback
    ): Any? {
        var emojiStart = start
        val stateMachine =
            MatchStateMachine(
                (secondary as MetadataRepository).rootNode as EmojiTrieNode
            )
        var cp = Character.codePointAt(sequence, emojiStart)
        var emojiCount = 0
        var addEmoji = true
        var emojiEnd = emojiStart
        while (emojiEnd < end && emojiCount < maxEmojiCount && addEmoji) {
            val children = (stateMachine.currentNode as EmojiTrieNode).children
            val child: EmojiTrieNode? =
                if (children == null) null else children.get(cp) as EmojiTrieNode?
            // Actions: 1 = skip the code point, 2 = keep walking, 3 = a complete emoji was found.
            val action: Int
            // A state other than 2 means the walk is at the root, so a code point without a child
            // is skipped and a code point with a child starts a candidate at depth 1.
            if (stateMachine.state != 2) {
                if (child == null) {
                    stateMachine.reset()
                    action = 1
                } else {
                    stateMachine.state = 2
                    stateMachine.currentNode = child
                    stateMachine.depth = 1
                    action = 2
                }
            } else if (child != null) {
                stateMachine.currentNode = child
                stateMachine.depth++
                action = 2
            } else if (cp == 65038) {
                stateMachine.reset()
                action = 1
            } else if (cp != 65039) {
                val node = stateMachine.currentNode as EmojiTrieNode
                if (node.metadata != null) {
                    // A one-code-point match is emitted only when prefersEmojiStyle() is true.
                    // Longer matches are always emitted.
                    if (stateMachine.depth == 1) {
                        if (!stateMachine.prefersEmojiStyle()) {
                            stateMachine.reset()
                            action = 1
                        } else {
                            stateMachine.flushNode = stateMachine.currentNode as EmojiTrieNode
                            stateMachine.reset()
                            action = 3
                        }
                    } else {
                        stateMachine.flushNode = node
                        stateMachine.reset()
                        action = 3
                    }
                } else {
                    stateMachine.reset()
                    action = 1
                }
            } else {
                action = 2
            }
            // After action 3 the current cp has not been consumed; emojiStart jumps to emojiEnd,
            // and the next pass examines cp again from the root.
            stateMachine.lastCodePoint = cp
            if (action != 1) {
                if (action == 2) {
                    emojiEnd += Character.charCount(cp)
                    if (emojiEnd < end) {
                        cp = Character.codePointAt(sequence, emojiEnd)
                    }
                    continue
                }
                if (action != 3) {
                    continue
                }
                // With replace true, every match goes to the processor. Otherwise only matches
                // that the platform font cannot draw go to it, and only those count toward
                // maxEmojiCount.
                if (replace || !hasEmojiGlyph(
                        sequence,
                        emojiStart,
                        emojiEnd,
                        (stateMachine.flushNode as EmojiTrieNode).metadata
                    )
                ) {
                    addEmoji = processor.handleEmoji(
                        sequence,
                        emojiStart,
                        emojiEnd,
                        (stateMachine.flushNode as EmojiTrieNode).metadata
                    )
                    emojiCount++
                }
            } else {
                // After a skip, the scan restarts one code point past the candidate's start, not
                // at emojiEnd. A failed multi-code-point candidate therefore has its later code
                // points re-examined.
                emojiEnd = Character.charCount(
                    Character.codePointAt(
                        sequence,
                        emojiStart
                    )
                ) + emojiStart
                if (emojiEnd < end) {
                    cp = Character.codePointAt(sequence, emojiEnd)
                }
            }
            emojiStart = emojiEnd
        }

        // Check if there is still a possible end state to process.
        if (stateMachine.state == 2 &&
            (stateMachine.currentNode as EmojiTrieNode).metadata != null &&
            (stateMachine.depth > 1 || stateMachine.prefersEmojiStyle()) &&
            emojiCount < maxEmojiCount && addEmoji && (replace || !hasEmojiGlyph(
                sequence,
                emojiStart,
                emojiEnd,
                (stateMachine.currentNode as EmojiTrieNode).metadata
            ))
        ) {
            processor.handleEmoji(
                sequence,
                emojiStart,
                emojiEnd,
                (stateMachine.currentNode as EmojiTrieNode).metadata
            )
        }
        return processor.getResult()
    }

    /**
     * Resolves the three providers and returns a kind-9 runner with the consent holder in primary,
     * the runner in secondary and the consent storage in tag. It uses the constructor that takes
     * kind last.
     */
    fun createFromProviders(): DataTaskRunner {
        val consentHolder = (primary as com.google.android.gms.internal.consent_sdk.E_2)
            .zza_2() as com.google.android.gms.internal.consent_sdk.H
        val runner = (secondary as RunnerProvider).zza_2()
        val consentStorage = (tag as com.google.android.gms.internal.consent_sdk.E_2)
            .zza_2() as com.google.android.gms.internal.consent_sdk.d_2
        return DataTaskRunner(consentHolder, runner, consentStorage, 9)
    }

    /**
     * Keeps a two-way map between key and value plus a map from key to code. It needs the default
     * constructor's three HashMaps. Remapping a key adds new entries but does not remove the old
     * reverse entry.
     */
    fun putMapping(code: Int, key: String?, value: String?) {
        (primary as HashMap<String?, String?>)[key] = value
        (secondary as HashMap<String?, String?>)[value] = key
        (tag as HashMap<String?, Int>)[key] = code
    }

    /**
     * Returns whatever executor the tag slot holds.
     */
    override fun zza(): Executor {
        return tag as com.google.android.gms.internal.consent_sdk.q
    }

    /**
     * flag is ignored, and all three slots stay null.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 5 delegates to createFromProviders. Other kinds resolve storage, consent info and
     * handler from their providers and combine them in J_2.
     */
    override fun zza_2(): Any? {
        when (kind) {
            5 -> return createFromProviders()
            else -> {
                val consentStorage = (primary as com.google.android.gms.internal.consent_sdk.E_2)
                    .zza_2() as com.google.android.gms.internal.consent_sdk.d_2
                val consentInfo = (secondary as ConsentProvider).zza_2()
                val consentHandler = (tag as com.google.android.gms.internal.consent_sdk.E_2)
                    .zza_2() as com.google.android.gms.internal.consent_sdk.h_2
                return com.google.android.gms.internal.consent_sdk.J_2(consentStorage, consentInfo, consentHandler)
            }
        }
    }

    /**
     * Always kind 3, with the registration in tag, the listener holder in primary and the features
     * in secondary. code is not stored.
     */
    constructor(
        registration: CallbackRegistration?,
        listenerHolder: com.google.android.gms.common.api.internal.l_2?,
        features: Array<ApiFeature>?,
        code: Int
    ) {
        this.kind = 3
        tag = registration
        primary = listenerHolder
        secondary = features
    }

    /**
     * General form: the slots are filled in the order primary, secondary, tag, and kind comes
     * last.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = second
        tag = third
    }

    /**
     * Kind 1 matches the non-zero branch of apply, which reads the url from tag, the repository
     * from secondary and the parser from primary.
     */
    constructor(url: String?, repository: MediaRepository?, parser: ContentParser?) {
        this.kind = 1
        tag = url
        secondary = repository
        primary = parser
    }

    /**
     * Kind 21 prepares a single-thread executor and a task deque for executeNext. Kind 23 prepares
     * an entry list and a listener bound to this instance for addAnimationListener. Kind 29
     * prepares a random UUID boundary, the MIXED type and an empty part list. Any other kind gets
     * three HashMaps for putMapping.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            21 -> {
                secondary = ArrayDeque<Any>()
                tag = null
                val queue = LinkedBlockingQueue<Runnable>()
                primary = ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, queue)
            }
            23 -> {
                primary = ArrayList<Any>()
                secondary = null
                tag = TaggedAnimatorListener(this, 6)
            }
            29 -> {
                val boundary = UUID.randomUUID().toString()
                primary = StateAnimationEntry.encodeUtf8(boundary)
                secondary = okhttp3.MultipartBody.MIXED
                tag = ArrayList<Any>()
            }
            else -> {
                primary = HashMap<Any?, Any?>()
                secondary = HashMap<Any?, Any?>()
                tag = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Kind 14 stores the device and the listener, and leaves tag null.
     */
    constructor(castDevice: CastDevice?, listener: CastEventListener?) {
        this.kind = 14
        com.google.android.gms.common.internal.H.j(castDevice, "CastDevice parameter cannot be null")
        primary = castDevice
        secondary = listener
    }

    /**
     * Seeds the counter with (random and 0xffff) * 10000, a value from 0 to 655,350,000 in steps
     * of 10000. Low random bits of 0x0003 give 30000.
     */
    constructor(channelHandler: MediaChannelHandler?) {
        this.kind = 18
        tag = channelHandler
        secondary = AtomicLong((CastRequestIds.random.nextLong() and 0xffffL) * 10000L)
    }

    /**
     * Builds two lists indexed like masks: a PathAnimation from each layer's path keyframes, and
     * an opacity animation for each layer.
     */
    constructor(masks: List<*>) {
        this.kind = 28
        tag = masks
        primary = ArrayList<Any>(masks.size)
        secondary = ArrayList<Any>(masks.size)
        for (index in 0 until masks.size) {
            val animations = primary as ArrayList<Any>
            val path = (masks[index] as MaskLayer).path
            animations.add(PathAnimation(path.keyframes as List<*>))
            val opacity: AnimatableAmount = (masks[index] as MaskLayer).opacity
            (secondary as ArrayList<Any>).add(opacity.createAnimation())
        }
    }

    /**
     * Kind 25 feeds getOrCreateViewModel, with the store in primary, the factory in secondary and
     * the default extras in tag.
     */
    constructor(
        store: androidx.lifecycle.h0_2,
        factory: androidx.lifecycle.g0_2?,
        extras: ExtrasBundle
    ) {
        this.kind = 25
        primary = store
        secondary = factory
        tag = extras
    }

    /**
     * Picks the back callback by API level: API 34 and up, API 33, or null below that.
     */
    constructor(backHandler: BackHandler?, view: View?) {
        this.kind = 24
        val sdkInt = Build.VERSION.SDK_INT
        primary = if (sdkInt >= 34) Api34BackCallback() else if (sdkInt >= 33) Api33BackCallback() else null
        secondary = backHandler
        tag = view
    }

    /**
     * The chosen extractor (secondary) and the input (tag) start null, so the first sniffExtractor
     * call sniffs.
     */
    constructor(sniffer: ExtractorRegistry?) {
        this.kind = 11
        primary = sniffer
    }

    /**
     * Kind 19 starts with a new, empty LocationSnapshot.
     */
    constructor(context: Context?, locationManager: LocationManager?) {
        this.kind = 19
        tag = LocationSnapshot()
        primary = context
        secondary = locationManager
    }

    /**
     * secondary must be assigned before the loop, because matchEmoji reads the trie root from it.
     * Each excluded sequence is matched with a limit of one and replace true, so ExclusionCallback
     * sees the first match and hasEmojiGlyph is never reached.
     */
    constructor(
        metadataRepository: MetadataRepository?,
        spanFactory: io.reactivex.rxjava3.internal.operators.observable.x_2?,
        glyphChecker: PaintGlyphChecker?,
        excludedCodePoints: Set<IntArray>
    ) {
        this.kind = 13
        primary = spanFactory
        secondary = metadataRepository
        tag = glyphChecker
        if (!excludedCodePoints.isEmpty()) {
            for (codePoints in excludedCodePoints) {
                val text = String(codePoints, 0, codePoints.size)
                val callback = ExclusionCallback(text)
                matchEmoji(text, 0, text.length, 1, true, callback)
            }
        }
    }

    /**
     * Kind 22 serves hasNextLine and nextLine; tag starts null, so the first call reads from the
     * deque or the reader.
     */
    constructor(pendingLines: ArrayDeque<String>?, reader: BufferedReader?) {
        this.kind = 22
        secondary = pendingLines
        primary = reader
    }
}
