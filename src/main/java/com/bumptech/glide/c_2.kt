/*
 * c_2 is a stateless bag of static helpers, and most of them stand alone. One group turns content,
 * document and file URIs into file-system paths. For these, getPathFromUri tries, in order,
 * storage-root matching from getExternalStorageRoots, volume UUIDs from getStorageUuidMap,
 * environment variables, a `_data` query through queryDataColumn, and a byte copy through
 * copyUriToCache. Another group names per-download temp files as "<dir>/<id>.<suffix>";
 * deleteTempFiles depends on that naming, and getRequestInfo builds ranged requests for downloads.
 * The rest packs durations into a tagged long, offers an RxJava scalar shortcut and array
 * filter/reduce for an evaluator, and wraps continuations, futures and component specs.
 */
package com.bumptech.glide

import lists.ListItemAdder

import android.content.ContentUris
import android.content.Context
import android.content.UriPermission
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.WebView

import androidx.lifecycle.J_2
import androidx.room.C_2
import androidx.work.E_2

import com.google.android.gms.internal.ads.ub
import com.google.android.gms.internal.play_billing.o_2

import app.device.MediaManager

import io.reactivex.rxjava3.internal.operators.observable.ObservableScalarXMap

import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.Callable

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.min

import kotlinx.coroutines.z_2

import dispatch.BillingResults
import dispatch.ClientConnection
import app.profile.dispatch.DispatchHolder

import callbacks.TaskRunnable
import components.ComponentSpec
import components.ConstantFactory
import components.DependencySpec
import components.LambdaFactory
import continuation.CreatableContinuation
import continuation.InterceptableContinuation
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable
import downloads.DownloadItem
import extractors.VersionExtractor
import io.reactivex.rxjava3.functions.Function
import functions.ValueSupplier
import handlers.ResultPair
import lambdas.NoArgLambda
import lambdas.TwoArgLambda
import logs.ErrorLog
import math.NumberRanges
import params.QueryParams
import ranges.MillisLimits
import kotlin.reflect.KClass
import reporting.ErrorReporter
import requests.RangeRequest
import scripting.Evaluator
import sorting.LambdaComparator
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.ObservableSource
import tasks.QueryTask
import versions.VersionInfo
import webview.WebViewClassLoader

object c_2 {

    @JvmStatic
    fun interceptedOf(continuation: Continuation<Any?>): Continuation<Any?> {
        // A safe cast, so a continuation of any other type skips interception.
        val interceptable = continuation as? InterceptableContinuation
        // A null from intercepted() also falls back to the original continuation, so the result is
        // never null.
        return interceptable?.intercepted() ?: continuation
    }

    @JvmStatic
    fun isGoogleDriveUri(uri: Uri): Boolean {
        // Exact string equality against the two storage authorities; a URI with no authority
        // compares unequal and yields false.
        return "com.google.android.apps.docs.storage" == uri.authority || "com.google.android.apps.docs.storage.legacy" == uri.authority
    }

    @JvmStatic
    fun executeTraced(tracer: E_2, label: String, executor: C_2, block: NoArgLambda): E_2 {
        // A fresh state object starting at 0 is handed, together with the executor, tracer, label
        // and block, to the work item that createFuture drives.
        val state = J_2(0)
        // createFuture calls attachCompleter on the resolver immediately, so the work is started
        // here. The future it builds is not passed back.
        createFuture(androidx.work.C_2(executor, tracer, label, block, state))
        // The caller receives a newly built E_2, separate from the future created above.
        return E_2()
    }

    @JvmStatic
    fun adjustFontWeight(configuration: Configuration, typeface: Typeface?): Typeface? {
        // The block runs only on API 31 and up, and only when the configuration holds a real,
        // non-zero adjustment (Int.MAX_VALUE is the platform's undefined marker) and a typeface
        // was given. Every other case returns null, meaning no adjusted typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && configuration.fontWeightAdjustment != Int.MAX_VALUE
            && configuration.fontWeightAdjustment != 0 && typeface != null
        ) {
            val weight = typeface.weight
            // The adjustment is added to the current weight and passed to NumberRanges.clamp with
            // bounds 1 and 1000, the range Typeface weights accept; for example 400 + 300 gives
            // 700. Italic style is kept.
            return Typeface.create(
                typeface,
                NumberRanges.clamp(configuration.fontWeightAdjustment + weight, 1, 1000),
                typeface.isItalic
            )
        }
        return null
    }

    @JvmStatic
    fun toAbsolutePath(path: String): String {
        // absolutePath only resolves a relative path against the working directory; it does not
        // collapse ".." or follow links.
        return File(path).absolutePath
    }

    @JvmStatic
    fun queryPurchases(client: ClientConnection, params: QueryParams, continuation: com.limurse.iap.g_2): Any? {
        // The DispatchHolder callback writes into this deferred. Every failure branch below
        // completes it at once; otherwise the submitted task completes it later.
        val deferred = z_2.a()
        val callback = DispatchHolder(0, false)
        callback.target = deferred
        // The client is checked first. A not-ready client is logged under codes 2 and 9 and
        // answered with NOT_READY, without touching params.
        if (!client.isReady()) {
            val result = BillingResults.NOT_READY
            client.log(DispatchHolder.create(2, 9, result))
            callback.deliver(result, com.google.android.gms.internal.play_billing.h_2.f)
        } else {
            val productType = params.productType
            // A null or empty product type is rejected before anything is submitted, and it is
            // logged with code 50.
            if (TextUtils.isEmpty(productType)) {
                o_2.e("BillingClient", "Please provide a valid product type.")
                val result = BillingResults.INVALID_PRODUCT_TYPE
                client.log(DispatchHolder.create(50, 9, result))
                callback.deliver(result, com.google.android.gms.internal.play_billing.h_2.f)
            } else if (client.submit(
                    QueryTask(client, productType, callback),
                    30000L,
                    TaskRunnable(26, client, callback, false),
                    client.handler()
                ) == null
            ) {
                val result = client.currentResult()
                client.log(DispatchHolder.create(25, 9, result))
                callback.deliver(result, com.google.android.gms.internal.play_billing.h_2.f)
            }
        }
        // Whatever deferred.t yields for the continuation is returned, so callers get the
        // delivered result through the continuation.
        return deferred.t(continuation)
    }

    @JvmStatic
    fun writeMetaFile(id: Int, value: Int, fileTempDir: String) {
        try {
            // The meta file lives at the path from getMetaFilePath, the same one deleteTempFiles
            // matches through the "<id>." prefix.
            val filePath = getMetaFilePath(id, fileTempDir)
            val longValue = value.toLong()
            val file = File(filePath)
            // The value is written only into a meta file that already exists; a missing file is
            // left absent and nothing is written.
            if (file.exists()) {
                val randomAccessFile = RandomAccessFile(file, "rw")
                try {
                    randomAccessFile.seek(0L)
                    // The file is truncated before the write, so it always ends up exactly 8 bytes
                    // long: the value as a big-endian long. For example, 5 becomes 00 00 00 00 00
                    // 00 00 05.
                    randomAccessFile.setLength(0L)
                    randomAccessFile.writeLong(longValue)
                } catch (e: Exception) {
                    // write failures are ignored
                } catch (e: Throwable) {
                    // Only non-Exception throwables reach this branch. The file is closed and the
                    // throwable is rethrown, and the outer catch, which only takes Exception, lets
                    // it escape.
                    try {
                        randomAccessFile.close()
                    } catch (closeError: Exception) {
                    }
                    throw e
                }
                // Ordinary exceptions are swallowed inside the try, so this close also runs after
                // a failed write.
                randomAccessFile.close()
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun splitPath(path: String): ArrayList<String> {
        // Kotlin's split with a String argument matches it literally, so the separator needs no
        // regex escaping.
        val separator = File.separator.ifEmpty { "/" }
        val splitArray = path.split(separator)
        val arr = ArrayList<String>()
        for (item in splitArray) {
            // Empty pieces from leading, trailing or doubled separators are dropped. For example,
            // "/a//b/" yields [a, b], and "" or "/" yields an empty list.
            if (TextUtils.isEmpty(item)) continue
            arr.add(item)
        }
        return arr
    }

    // Nanosecond values are stored shifted left with a clear low bit, millisecond values with the low bit set
    @JvmStatic
    fun durationOf(value: Int, unit: Ka.c_2): Long {
        // Units up to SECONDS in enum order go straight to nanoseconds with a clear low bit;
        // larger units go through the Long overload's range check.
        return if (unit.compareTo(Ka.c_2.SECONDS) <= 0) {
            d_2.j(value.toLong(), unit, Ka.c_2.NANOSECONDS) shl 1
        } else {
            durationOf(value.toLong(), unit)
        }
    }

    @JvmStatic
    fun durationOf(value: Long, unit: Ka.c_2): Long {
        val nanoseconds = Ka.c_2.NANOSECONDS
        // The largest count of the given unit that is allowed in the nanosecond form is found by
        // converting the constant from nanoseconds into that unit.
        val maxInUnit = d_2.j(4611686018426999999L, nanoseconds, unit)
        // Within ±maxInUnit the value is stored as nanoseconds shifted left by one, leaving the
        // low bit 0.
        if (value in -maxInUnit..maxInUnit) {
            return d_2.j(value, unit, nanoseconds) shl 1
        }
        // Beyond that range, the value is converted to milliseconds, passed through
        // MillisLimits.clamp, and tagged with a low bit of 1 by durationOfMillis.
        return durationOfMillis(MillisLimits.clamp(d_2.i(value, unit, Ka.c_2.MILLISECONDS)))
    }

    @JvmStatic
    fun subscribeScalar(source: ObservableSource<Any>, observer: Observer<Any>, mapper: Function<Any, Any>): Boolean {
        // Returning false for a source that is not a ValueSupplier tells the caller to use the
        // normal subscription path; every handled case returns true.
        if (source is ValueSupplier) {
            val value = try {
                // A failing get() is sent to the observer as an error through
                // EmptyDisposable.error instead of being thrown.
                source.get()
            } catch (e: Throwable) {
                ListItemAdder.checkError(e)
                EmptyDisposable.error(e, observer)
                return true
            }
            val empty = EmptyDisposable.INSTANCE
            // A null supplied value means an empty source: the observer is subscribed and
            // completed at once, and the mapper is never called.
            if (value == null) {
                observer.onSubscribe(empty)
                observer.onComplete()
                return true
            }
            val mapped = try {
                val result = mapper.apply(value)
                // A null from the mapper becomes a NullPointerException, which the catch below
                // routes to the observer as an error.
                Objects.requireNonNull(result, "The mapper returned a null ObservableSource")
                result as ObservableSource<Any>
            } catch (e: Throwable) {
                ListItemAdder.checkError(e)
                EmptyDisposable.error(e, observer)
                return true
            }
            // A mapped source that is itself a ValueSupplier is emitted directly through ObservableScalarXMap.ScalarDisposable
            // instead of being subscribed.
            if (mapped is ValueSupplier) {
                val mappedValue = try {
                    mapped.get()
                } catch (e: Throwable) {
                    ListItemAdder.checkError(e)
                    EmptyDisposable.error(e, observer)
                    return true
                }
                if (mappedValue == null) {
                    observer.onSubscribe(empty)
                    observer.onComplete()
                    return true
                }
                val disposable = ObservableScalarXMap.ScalarDisposable(observer, mappedValue)
                observer.onSubscribe(disposable)
                // run() is called after onSubscribe, so the observer receives the value only once
                // it holds the disposable.
                disposable.run()
            } else {
                // A mapped source that supplies no scalar value is subscribed normally with the
                // same observer.
                mapped.subscribe(observer)
            }
            return true
        }
        return false
    }

    @JvmStatic
    fun runWithLaxStrictMode(context: Context, callable: Callable<*>): Any? {
        try {
            // The current policy is captured before it is replaced, so that the finally block can
            // restore it exactly.
            val threadPolicy = StrictMode.getThreadPolicy()
            try {
                // A copy of the current policy with disk reads and writes also allowed is
                // installed for this thread only while the callable runs.
                StrictMode.setThreadPolicy(
                    StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads().permitDiskWrites().build()
                )
                return callable.call()
            } finally {
                // The policy is restored in finally, so a throwing callable cannot leave the
                // thread with the relaxed policy.
                StrictMode.setThreadPolicy(threadPolicy)
            }
        } catch (e: Throwable) {
            // Every throwable, including one from the callable, is logged and reported and then
            // turned into null. A null return is therefore ambiguous with a callable that returns
            // null.
            ErrorLog.error("Unexpected exception.", e)
            ub.d(context).b("StrictModeUtil.runWithLaxStrictMode", e)
            return null
        }
    }

    @JvmStatic
    fun filterArray(
        array: com.google.android.gms.internal.measurement.e_2,
        scope: MediaManager,
        callback: com.google.android.gms.internal.measurement.n_2,
        stopValue: Boolean?,
        keepValue: Boolean?
    ): com.google.android.gms.internal.measurement.e_2 {
        val result = com.google.android.gms.internal.measurement.e_2()
        // Iteration visits the indices that array.q yields, and only indices for which array.u
        // returns true are passed to the callback.
        val iterator = array.q()
        while (iterator.hasNext()) {
            val index = iterator.next() as Int
            if (array.u(index)) {
                val element = array.o(index)
                val indexValue = index.toDouble()
                // The callback receives three arguments: the element, the index wrapped as an h_2
                // double, and the whole array.
                val callResult = callback.c(
                    scope,
                    Arrays.asList<com.google.android.gms.internal.measurement.o_2>(
                        element,
                        com.google.android.gms.internal.measurement.h_2(indexValue),
                        array
                    )
                )
                // A callback result equal to stopValue ends the scan at once and returns what has
                // been kept so far, without the current element.
                if (callResult.b().equals(stopValue)) {
                    return result
                }
                // With a null keepValue every callback result is kept; otherwise only results
                // equal to keepValue are kept.
                if (keepValue != null && !callResult.b().equals(keepValue)) {
                    continue
                }
                // The callback result, not the element, is stored under the original index, so the
                // result can have gaps where elements were skipped.
                result.t(index, callResult)
            }
        }
        return result
    }

    @JvmStatic
    fun reduceArray(
        array: com.google.android.gms.internal.measurement.e_2,
        scope: MediaManager,
        args: ArrayList<*>,
        fromStart: Boolean
    ): com.google.android.gms.internal.measurement.o_2? {
        // The step stays -1 for a right-to-left reduce and becomes +1 only when fromStart is true.
        var step = -1
        d_2.z(1, "reduce", args)
        d_2.A("reduce", 2, args)
        val callbackArg = args[0] as com.google.android.gms.internal.measurement.o_2
        // The first argument is evaluated in scope through the lock's Evaluator. Only an i_2
        // result is accepted as the callback; anything else throws IllegalArgumentException.
        val callbackValue = (scope.lock as Evaluator).evaluate(scope, callbackArg)
        if (callbackValue !is com.google.android.gms.internal.measurement.i_2) {
            throw IllegalArgumentException("Callback should be a method")
        }
        var accumulator: com.google.android.gms.internal.measurement.o_2?
        if (args.size == 2) {
            val initialArg = args[1] as com.google.android.gms.internal.measurement.o_2
            // An explicit initial value is evaluated the same way, and a g_2 result is rejected as
            // unparseable.
            accumulator = (scope.lock as Evaluator).evaluate(scope, initialArg)
            if (accumulator is com.google.android.gms.internal.measurement.g_2) {
                throw IllegalArgumentException("Failed to parse initial value")
            }
        } else {
            // Without an initial value, an empty array has nothing to seed the accumulator with,
            // so it throws IllegalStateException.
            if (array.n() == 0) {
                throw IllegalStateException("Empty array with no initial value error")
            }
            accumulator = null
        }
        val callback = callbackValue
        val length = array.n()
        var index = if (fromStart) 0 else length - 1
        val end = if (fromStart) length - 1 else 0
        if (fromStart) {
            step = 1
        }
        // With no initial value, the first element in the walk direction seeds the accumulator and
        // is skipped by the loop.
        if (accumulator == null) {
            accumulator = array.o(index)
            index += step
        }
        // (end - index) * step stays non-negative while index has not passed end in either
        // direction. For example, forward over length 3 after seeding: index 1 gives 1, index 2
        // gives 0, index 3 gives -1 and stops. Backward after seeding from index 2: index 1 gives
        // 1, index 0 gives 0, index -1 stops.
        while ((end - index) * step >= 0) {
            if (array.u(index)) {
                val element = array.o(index)
                val indexValue = index.toDouble()
                // Each step calls the callback with the accumulator, the element, the index as an
                // h_2 double and the array. Its return becomes the new accumulator.
                accumulator = callback.c(
                    scope,
                    Arrays.asList<com.google.android.gms.internal.measurement.o_2>(
                        accumulator,
                        element,
                        com.google.android.gms.internal.measurement.h_2(indexValue),
                        array
                    )
                )
                // A g_2 result from any step aborts the whole reduce with IllegalStateException.
                if (accumulator is com.google.android.gms.internal.measurement.g_2) {
                    throw IllegalStateException("Reduce operation failed")
                }
            }
            index += step
        }
        return accumulator
    }

    @JvmStatic
    fun createVersionComponent(libraryName: String, version: String): ComponentSpec {
        // The version info is built once, and the ConstantFactory returns that same instance for
        // every request of VersionInfo.
        val info = VersionInfo(libraryName, version)
        val builder = ComponentSpec.builder(VersionInfo::class.java)
        builder.type = 1
        builder.factory = ConstantFactory(info)
        return builder.build()
    }

    @JvmStatic
    fun createUnintercepted(
        block: TwoArgLambda,
        receiver: Continuation<Any?>?,
        completion: Continuation<Any?>
    ): Continuation<Any?> {
        // A CreatableContinuation builds the continuation itself through create. Other lambdas are
        // wrapped by an intrinsic chosen by whether completion's context is EmptyCoroutineContext.
        return if (block is CreatableContinuation) {
            block.create(receiver, completion)
        } else {
            val context = completion.context
            if (context === EmptyCoroutineContext) {
                kotlin.coroutines.intrinsics.b_2(block, completion, receiver)
            } else {
                kotlin.coroutines.intrinsics.c_2(completion, context, block, receiver)
            }
        }
    }

    @JvmStatic
    fun deleteTempFiles(id: Int, fileTempDir: String) {
        try {
            val dir = File(fileTempDir)
            if (dir.exists()) {
                // listFiles returns null when the path is not a readable directory, so nothing is
                // deleted then.
                val files = dir.listFiles()
                if (files != null) {
                    val matching = ArrayList<File>()
                    for (file in files) {
                        // The prefix includes the dot, so id 1 matches "1.meta.data" and
                        // "1.0.data" but not "12.meta.data".
                        if (file!!.name.startsWith("$id.")) {
                            matching.add(file)
                        }
                    }
                    // Matches are collected fully before deletion begins. Failed deletes and any
                    // exception are ignored.
                    for (file in matching) {
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun durationOfMillis(millis: Long): Long {
        // Shifting left and adding 1 marks the value as milliseconds through the low bit. For
        // example, 1500 ms becomes 3001.
        return (millis shl 1) + 1L
    }

    @JvmStatic
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun createProviderFactory(): InvocationHandler {
        val loader: ClassLoader?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and up, the class loader comes from WebViewClassLoader.get() instead of
            // reflection.
            loader = WebViewClassLoader.get()
        } else {
            val factory: Any?
            try {
                // Before API 28, the hidden static WebView.getFactory is made accessible and
                // called, and the class loader of the returned factory object is used. Reflection
                // failures here are wrapped in RuntimeException.
                val declaredMethod = WebView::class.java.getDeclaredMethod("getFactory")
                declaredMethod.isAccessible = true
                factory = declaredMethod.invoke(null)
            } catch (e: NoSuchMethodException) {
                throw RuntimeException(e)
            } catch (e: InvocationTargetException) {
                throw RuntimeException(e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException(e)
            }
            loader = factory!!.javaClass.classLoader
        }
        // The glue class is loaded without running its initializer (false), and its static
        // createWebViewProviderFactory is invoked. Failures here propagate as the declared checked
        // exceptions, and a result that is not an InvocationHandler fails the cast.
        return Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader)
            .getDeclaredMethod("createWebViewProviderFactory").invoke(null) as InvocationHandler
    }

    @JvmStatic
    fun findStorageRoot(context: Context, filePath: String?): String? {
        val primaryStorage = Environment.getExternalStorageDirectory().absolutePath
        // The primary external storage is checked first; a null filePath makes both checks false
        // and the method returns null.
        if (filePath?.startsWith(primaryStorage!!) == true) return primaryStorage
        // Removable roots are tried next, in the order getExternalStorageRoots returns them, and
        // the first plain string-prefix match wins.
        return getExternalStorageRoots(context).firstOrNull { filePath?.startsWith(it) == true }
    }

    @JvmStatic
    fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    @JvmStatic
    fun createContextVersionComponent(libraryName: String, extractor: VersionExtractor): ComponentSpec {
        val builder = ComponentSpec.builder(VersionInfo::class.java)
        builder.type = 1
        // The factory is declared with a required Context dependency, so the version is produced
        // from a Context at creation time and not fixed.
        builder.add(DependencySpec.required(Context::class.java))
        builder.factory = LambdaFactory(12, libraryName, extractor)
        return builder.build()
    }

    @JvmStatic
    fun probeSuspended() {
        @Suppress("UNUSED_VARIABLE")
        val suspended = kotlin.coroutines.intrinsics.a_2.COROUTINE_SUSPENDED
    }

    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (uri.getAuthority() == "com.android.externalstorage.documents") {
                val docId = DocumentsContract.getDocumentId(uri)!!
                // Document ids have the form "type:relative/path". For example,
                // "primary:DCIM/a.jpg" gives type "primary" and relFile "/DCIM/a.jpg".
                val split = docId.split(":").toTypedArray()
                val type = split.firstOrNull() ?: ""

                // The last piece after splitting on ":" becomes the relative path. An id without a
                // colon therefore serves as both type and path.
                val docIdSegment = if (split.isEmpty()) null else split[split.size - 1]
                var relFile = "/" + (docIdSegment ?: "")

                val fullPath: String?

                // حالت‌های کلاسیک
                if (type.equals("primary", ignoreCase = true)) {
                    fullPath = toAbsolutePath(Environment.getExternalStorageDirectory().absolutePath + relFile)
                } else if (type.equals("home", ignoreCase = true)) {
                    fullPath = toAbsolutePath(Environment.getExternalStorageDirectory().absolutePath + "/Documents" + relFile)
                } else {
                    var storageRootDir: String? = null

                    // 1. بررسی ریشه‌های حافظه خارجی
                    val packageRoots = getExternalStorageRoots(context)
                    // A removable root is chosen when any of its path components equals the type,
                    // ignoring case. For example, the root "/storage/1A2B-3C4D" matches the type
                    // "1A2B-3C4D".
                    for (dir in packageRoots) {
                        val pathParts = dir.split(File.separator)
                        if (pathParts.any { it.equals(type, ignoreCase = true) }) {
                            storageRootDir = dir
                            break
                        }
                    }

                    if (storageRootDir != null && storageRootDir.isNotEmpty()) {
                        fullPath = toAbsolutePath(storageRootDir + relFile)
                    } else {
                        // 2. بررسی UUID حافظه‌ها؛ آخرین مورد منطبق انتخاب می‌شود
                        val uuidMap = getStorageUuidMap(context)
                        for ((path, uuid) in uuidMap) {
                            if (type.equals(uuid, ignoreCase = true)) {
                                storageRootDir = path
                            }
                        }

                        if (storageRootDir != null && storageRootDir.isNotEmpty()) {
                            fullPath = toAbsolutePath(storageRootDir + relFile)
                        } else {
                            // 3. متغیرهای محیطی SECONDARY_STORAGE و EXTERNAL_STORAGE
                            fullPath = try {
                                // The environment variables are tried last, SECONDARY_STORAGE
                                // before EXTERNAL_STORAGE. A candidate path is accepted only if a
                                // file exists there.
                                var secondaryPath = System.getenv("SECONDARY_STORAGE") + relFile
                                if (!File(secondaryPath).exists()) {
                                    secondaryPath = System.getenv("EXTERNAL_STORAGE") + relFile
                                    if (!File(secondaryPath).exists()) null else secondaryPath
                                } else secondaryPath
                            } catch (e: Throwable) {
                                ErrorReporter.logFailure()
                                null
                            }
                        }
                    }
                }

                // A null fullPath falls through to the final return null, with no further lookups.
                if (fullPath != null) return fullPath
            }
            else if (uri.getAuthority() == "com.android.providers.downloads.documents") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    if (!TextUtils.isEmpty(docId)) {
                        // The special id "downloads" maps to the Download folder of primary
                        // storage.
                        if (docId == "downloads") return Environment.getExternalStorageDirectory().absolutePath + "/Download"
                        // Regex("raw:") removes every occurrence of the text, not only the leading
                        // one; what remains is used as the path.
                        if (docId.startsWith("raw:")) return Regex("raw:").replace(docId, "")

                        // A numeric id is looked up as a row in each download provider prefix in
                        // turn, and the first non-empty _data value wins. If none yields one, the
                        // method ends at the final return null.
                        if (TextUtils.isDigitsOnly(docId)) {
                            val contentUriPrefixesToTry = arrayOf("content://downloads/public_downloads", "content://downloads/my_downloads")
                            val id = docId.toLong()
                            for (contentUriPrefix in contentUriPrefixesToTry) {
                                val contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix), id)
                                val path = queryDataColumn(context, contentUri, null, null)
                                if (path != null && path.isNotEmpty()) return path
                            }
                        } else {
                            // For a non-numeric id, the URI path is used instead, with a leading
                            // "/document/raw:" or "raw:" stripped.
                            val path = uri.getPath()!!
                            val fileName = Regex("^/document/raw:").replace(path, "")
                            return Regex("^raw:").replace(fileName, "")
                        }
                    }
                } else {
                    val id = DocumentsContract.getDocumentId(uri)!!
                    if (id.startsWith("raw:")) return Regex("raw:").replace(id, "")
                    // Before API 23, the id is parsed with Long.valueOf. A non-numeric id throws,
                    // which is reported and turned into null.
                    val contentUri: Uri? = try {
                        ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"),
                            java.lang.Long.valueOf(id)
                        )
                    } catch (e: Throwable) {
                        ErrorReporter.logFailure()
                        null
                    }
                    return if (contentUri != null) queryDataColumn(context, contentUri, null, null) else null
                }
            } else if (uri.getAuthority() == "com.android.providers.media.documents") {
                val docId = DocumentsContract.getDocumentId(uri)!!
                val split = docId.split(":").toTypedArray()
                // The id prefix picks the MediaStore collection. For example, "image:42" queries
                // the Images collection with _id = "42", and unknown prefixes use the generic
                // external Files collection.
                val contentUri = when (split[0]) {
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Files.getContentUri("external")
                }
                val selections = "_id=?"
                val selectionsArgs = arrayOf(split[1])
                return queryDataColumn(context, contentUri, selections, selectionsArgs)
            } else if (isGoogleDriveUri(uri)) {
                return copyUriToCache(context, uri)
            }
        } else if (uri.getScheme().equals("content", true)) {
            if (uri.getAuthority() == "com.google.android.apps.photos.content") {
                // For this one authority, the last path segment is taken as the file path, with no
                // query.
                return uri.getLastPathSegment()
            } else if (isGoogleDriveUri(uri)) {
                return copyUriToCache(context, uri)
            } else {
                // Only on exactly API 24 is the content copied into the app's files directory,
                // under its display name; every other version queries the _data column.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                    var cursor: Cursor? = null
                    try {
                        cursor = context.getContentResolver().query(uri, null, null, null, null)
                        // A null cursor returns null before any stream is opened, and finally
                        // closes the cursor on every exit.
                        if (cursor == null) return null
                        val columnNameIndex = cursor.getColumnIndex("_display_name")
                        val columnSizeIndex = cursor.getColumnIndex("_size")
                        cursor.moveToFirst()
                        val name = cursor.getString(columnNameIndex)
                        val size = cursor.getLong(columnSizeIndex).toString()
                        // fileInDir reduces the display name to its last component and refuses
                        // names that resolve outside filesDir. The resulting
                        // IllegalArgumentException is caught below and becomes null.
                        val file = fileInDir(context.getFilesDir(), name)
                        val inputStream = context.getContentResolver().openInputStream(uri) ?: return null
                        val outputStream = FileOutputStream(file)
                        var read: Int
                        val maxBufferSize = 1 * 1048576
                        val bytesAvailable = inputStream.available()
                        // The buffer matches the reported available bytes, capped at 1 MiB. For
                        // example, 4096 available gives a 4096-byte buffer, while 0 or less falls
                        // back to 1048576.
                        val bufferSize = if (bytesAvailable > 0) min(bytesAvailable, maxBufferSize) else maxBufferSize
                        val buffers = ByteArray(bufferSize)
                        // Both streams are closed by use, also when a read or write throws.
                        inputStream.use {
                            outputStream.use {
                                while (inputStream.read(buffers).also { read = it } != -1) {
                                    outputStream.write(buffers, 0, read)
                                }
                            }
                        }
                        return file.getPath()
                    } catch (ignored: Exception) {
                        ErrorReporter.logFailure()
                        return null
                    } finally {
                        cursor?.close()
                    }
                }
                return queryDataColumn(context, uri, null, null)
            }
        } else if (uri.getScheme().equals("file", true)) {
            // File URIs need no lookup; their path is returned as is.
            return uri.getPath()
        }
        return null
    }

    @JvmStatic
    fun getDataFilePath(id: Int, index: Int, fileTempDir: String): String {
        // For example, id 7 and index 2 give "<fileTempDir>/7.2.data", a name that deleteTempFiles
        // removes along with the meta file.
        return "$fileTempDir/$id.$index.data"
    }

    @JvmStatic
    fun getExternalStorageRoots(context: Context): ArrayList<String> {
        val externalStorageRootList = ArrayList<String>()
        val mainStorageRoot = Environment.getExternalStorageDirectory().absolutePath

        val externalStRoots = ArrayList<File>()
        // getExternalCacheDirs can contain null for volumes that are not available, so those
        // entries are skipped, and so is any dir under primary storage.
        for (root in context.getExternalCacheDirs()) {
            if (root != null && !root.getAbsolutePath().startsWith(mainStorageRoot!!)) {
                externalStRoots.add(root)
            }
        }

        for (file in externalStRoots) {
            // Everything before "/Android" is kept as the volume root. For example,
            // "/storage/1A2B-3C4D/Android/data/pkg/cache" gives "/storage/1A2B-3C4D".
            val path = file.getPath().split("/Android")
            externalStorageRootList.add(path[0])
        }
        return externalStorageRootList
    }

    @JvmStatic
    fun createFuture(resolver: androidx.concurrent.futures.k_2): androidx.concurrent.futures.m_2 {
        val completer = androidx.concurrent.futures.j()
        // The completer and the future are linked to each other before the resolver sees the
        // completer. That way the resolver can complete the future during attachCompleter itself.
        completer.c = androidx.concurrent.futures.p_2()
        val future = androidx.concurrent.futures.m_2(completer)
        completer.b = future
        completer.a = resolver.javaClass
        try {
            // A non-null tag returned by attachCompleter replaces the resolver's class in
            // completer.a.
            val tag = resolver.attachCompleter(completer)
            if (tag != null) {
                completer.a = tag
            }
        } catch (e: Exception) {
            // An exception thrown by attachCompleter does not escape; it is handed to future.c.j,
            // and the future is returned anyway.
            future.c.j(e)
        }
        return future
    }

    @JvmStatic
    fun javaClassOf(container: kotlin.jvm.internal.ClassBasedDeclarationContainer): Class<*> {
        return container.jClass as Class<*>
    }

    @JvmStatic
    fun javaObjectTypeOf(type: KClass<*>): Class<*> {
        var result: Class<*> = (type as kotlin.jvm.internal.ClassReference).jClass
        // Reference types are returned unchanged. Only primitive classes are swapped for their
        // boxed java.lang counterparts; for example, Int::class, whose class is named "int",
        // yields java.lang.Integer.
        if (!result.isPrimitive) {
            return result
        }
        when (result.name) {
            "double" -> result = java.lang.Double::class.java
            "int" -> result = java.lang.Integer::class.java
            "byte" -> result = java.lang.Byte::class.java
            "char" -> result = java.lang.Character::class.java
            "long" -> result = java.lang.Long::class.java
            "void" -> result = java.lang.Void::class.java
            "boolean" -> result = java.lang.Boolean::class.java
            "float" -> result = java.lang.Float::class.java
            "short" -> result = java.lang.Short::class.java
            else -> {
            }
        }
        return result
    }

    @JvmStatic
    fun getMetaFilePath(id: Int, fileTempDir: String): String {
        return "$fileTempDir/$id.meta.data"
    }

    @JvmStatic
    fun splitPathToPair(path: String): ResultPair<String, String> {
        val pathList = splitPath(path)
        var rootDir = ""
        var secondPath = ""
        // The root part always starts with the separator, even for a relative input. For example,
        // "/a/b/c.txt" gives ("/a/b", "c.txt"), "file" gives ("/", "file"), and "" gives ("", "").
        if (pathList.isEmpty()) {
            rootDir = ""
            secondPath = ""
        } else if (pathList.size < 2) {
            rootDir = File.separator
            secondPath = pathList.last()
        } else {
            rootDir =
                File.separator + TextUtils.join(File.separator, pathList.dropLast(1))
            secondPath = pathList.last()
        }
        return ResultPair(rootDir, secondPath)
    }

    @JvmStatic
    fun getRequestInfo(download: DownloadItem, requestMethod: String): RangeRequest {
        // Mask 16 forces the segment to 1, while rangeEnd stays -1, the method stays as given and
        // rangeStart is -1. The resulting header is therefore "bytes=0-".
        return getRequestInfo(download, -1L, -1L, requestMethod, 0, 16)
    }

    @JvmStatic
    fun getRequestInfo(download: DownloadItem): RangeRequest {
        return getRequestInfo(download, "GET")
    }

    // Bits of defaultMask select the default for rangeEnd (4), method (8) and segment (16)
    @JvmStatic
    fun getRequestInfo(
        download: DownloadItem,
        rangeStart: Long,
        rangeEnd: Long,
        method: String,
        segment: Int,
        defaultMask: Int
    ): RangeRequest {
        var end = rangeEnd
        if ((defaultMask and 4) != 0) {
            end = -1L
        }
        val requestMethod = if ((defaultMask and 8) != 0) "GET" else method
        val segmentValue = if ((defaultMask and 0x10) != 0) 1 else segment
        // A start of -1 becomes 0, and an end of -1 leaves the upper bound open. For example,
        // (100, 199) gives "bytes=100-199", while (-1, -1) gives "bytes=0-".
        val start = if (rangeStart == -1L) 0L else rangeStart
        val endText = if (end == -1L) "" else end.toString()
        val info = download as com.tonyodev.fetch2.database.e_2
        // The headers are copied with toMutableMap, so the download's own map is not changed, and
        // any existing Range entry is replaced in the copy.
        val headers = info.r().toMutableMap()
        headers["Range"] = "bytes=$start-$endText"
        return RangeRequest(
            info.s(), info.B(), headers, info.o(),
            com.google.android.gms.internal.play_billing.C_2.x(info.o()),
            info.z(), info.t(), requestMethod, info.n(), "", segmentValue
        )
    }

    @JvmStatic
    fun getStorageUuidMap(context: Context): HashMap<String, String> {
        val uuidMap = HashMap<String, String>()
        val mStorageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and up, volumes without a UUID are skipped. The path comes from a getPath
            // method found by reflection, and a failure there only drops that volume.
            for (volume in mStorageManager.storageVolumes) {
                val uuid = volume.uuid
                if (uuid != null) {
                    try {
                        val path = volume.javaClass.getMethod("getPath").invoke(volume) as? String
                        if (path != null) uuidMap[path] = uuid
                    } catch (ignored: Throwable) { ErrorReporter.logFailure() }
                }
            }
        } else {
            try {
                // Before API 24, the volume list is read through reflection, and only mounted,
                // non-primary volumes with both a path and a UUID are recorded.
                val getVolumeList = mStorageManager.javaClass.getMethod("getVolumeList")
                val result = getVolumeList.invoke(mStorageManager) as Array<Any>
                for (storageVolume in result) {
                    try {
                        val storageVolumeClazz = storageVolume::class.java
                        val getState = storageVolumeClazz.getMethod("getState")
                        val state = getState.invoke(storageVolume) as String
                        val isPrimary = storageVolumeClazz.getMethod("isPrimary").invoke(storageVolume) as Boolean
                        if (!isPrimary && state == "mounted") {
                            val getPath = storageVolumeClazz.getMethod("getPath")
                            val storagePath = getPath.invoke(storageVolume) as? String
                            val getUuid = storageVolumeClazz.getMethod("getUuid")
                            val uuid = getUuid.invoke(storageVolume) as? String
                            if (uuid != null && storagePath != null) uuidMap[storagePath] = uuid
                        }
                    } catch (ignored: Throwable) { ErrorReporter.logFailure() }
                }
            } catch (ignored: Throwable) { ErrorReporter.logFailure() }
        }
        // The map runs from path to UUID, so a repeated path keeps the last UUID seen.
        return uuidMap
    }

    @JvmStatic
    fun getSortedPersistedUriPermissions(context: Context): List<UriPermission> {
        val persistedUriPermission = context.contentResolver.persistedUriPermissions
        // The copied list is sorted by LambdaComparator(10); the resolver's list keeps its own
        // order.
        return persistedUriPermission.sortedWith(LambdaComparator(10))
    }

    @JvmStatic
    fun splitTreeUri(permission: UriPermission): ResultPair<String, String> {
        val id = DocumentsContract.getTreeDocumentId(permission.uri)
        // A tree id such as "primary:Music/x" splits into ("primary", "/Music/x"). "primary" alone
        // gives ("primary", ""), and only the first two pieces are ever used.
        val split = id.split(":")
        return when {
            split.isEmpty() -> ResultPair("", "")
            split.size == 1 -> ResultPair(split[0], "")
            else -> {
                val separator = File.separator.ifEmpty { "/" }
                ResultPair(split[0], separator + split[1])
            }
        }
    }

    @JvmStatic
    fun splitStorageAndPath(storagePath: String, filePath: String): ResultPair<String, String> {
        val pathList = splitPath(storagePath)
        return when {
            pathList.isEmpty() -> ResultPair("", "")
            pathList.size == 1 -> ResultPair(pathList[0], "")
            else -> {
                // As many leading characters as storagePath has are removed from filePath. For
                // example, storage "/storage/emulated/0" and file "/storage/emulated/0/DCIM/a"
                // give ("0", "/DCIM/a").
                val path = if (filePath.length > storagePath.length) filePath.substring(storagePath.length) else ""
                ResultPair(pathList.last(), path)
            }
        }
    }

    @JvmStatic
    fun queryDataColumn(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        try {
            val all = arrayOf("_data")
            // Only the _data column is requested, and only the first row is read. A null uri fails
            // the !! check, which is caught like any query failure and gives null.
            cursor = context.getContentResolver().query(uri!!, all, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"))
            }
            return null
        } catch (e: Throwable) {
            ErrorReporter.logQueryFailure()
            return null
        } finally {
            // The cursor is closed on every path, including early returns and caught failures.
            cursor?.close()
        }
    }

    private fun fileInDir(dir: File, name: String): File {
        // File(name).name keeps only the last component, so "a/../b.txt" becomes "b.txt". The
        // canonical parent check then rejects names such as ".." that still resolve outside dir.
        val file = File(dir, File(name).name)
        if (file.canonicalFile.parentFile != dir.canonicalFile) {
            throw IllegalArgumentException("Invalid file name: $name")
        }
        return file
    }

    @JvmStatic
    fun copyUriToCache(context: Context, uri: Uri): String? {
        var cursor: Cursor? = null
        return try {
            val contentResolver = context.getContentResolver()
            // A null cursor returns null straight away. Otherwise finally closes the cursor
            // whatever the outcome.
            cursor = contentResolver.query(uri, null, null, null, null) ?: return null
            val columnNameIndex = cursor.getColumnIndex("_display_name")
            val columnSizeIndex = cursor.getColumnIndex("_size")
            cursor.moveToFirst()
            val name = cursor.getString(columnNameIndex)
            val fileSize = cursor.getLong(columnSizeIndex).toString()
            // The copy lands in cacheDir under the sanitized display name, and an earlier file
            // with the same name is overwritten.
            val file = fileInDir(context.getCacheDir(), name)
            val inputStream = contentResolver.openInputStream(uri) ?: return null
            val outputStream = FileOutputStream(file)
            var read: Int
            val maxBufferSize = 1 * 1048576
            val bytesAvailable = inputStream.available()
            val bufferSize = if (bytesAvailable > 0) min(bytesAvailable, maxBufferSize) else maxBufferSize
            val buffers = ByteArray(bufferSize)
            // Both streams are closed by use, also when a read or write throws.
            inputStream.use {
                outputStream.use {
                    while (inputStream.read(buffers).also { read = it } != -1) {
                        outputStream.write(buffers, 0, read)
                    }
                }
            }
            // The returned path points at the cached copy, not at the source URI.
            file.getPath()
        } catch (e: Exception) {
            ErrorReporter.logFailure()
            null
        } finally {
            cursor?.close()
        }
    }

}
