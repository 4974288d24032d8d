/*
 * An AsyncTask with two modes fixed by the constructor. Mode 0 waits briefly for dao's ad signals,
 * builds a query URI from dao.queryInfo and loads the result into dao's web view. Mode 1 reads a
 * config file in the background, then on the main thread fills the resulting DownloadConfig from
 * shared preferences and starts a Downloader with it. doInBackground produces a value for the
 * chosen mode and onPostExecute consumes it under the same mode, so the result is a String in mode
 * 0 and a DownloadConfig in mode 1. In mode 1, app must be assigned before the task finishes, or
 * no preferences are applied.
 */
package app.downloader.config

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import app.callback.DownloadCallback
import app.device.MediaManager
import app.io.ConfigFileReader
import app.log.ErrorLog
import com.code.app.R
import com.code.app.downloader.manager.DownloadManager2 as DownloadManager
import com.code.app.downloader.manager.Downloader
import com.code.app.downloader.model.DownloadConfig
import com.google.android.gms.internal.ads.h4_2
import com.google.android.gms.internal.ads.i4_2
import com.google.android.gms.internal.ads.m7
import java.io.File
import java.util.TreeMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ConfigTask : AsyncTask<Any?, Void?, Any?> {

    // 0: builds the ad query URL for dao and loads it, 1: reads a config file and applies the preferences held by app
    val mode: Int
    /**
     * Only the mode 0 constructor sets this, so it stays null in mode 1.
     */
    var dao: Dao? = null
    /**
     * Never assigned inside this class: in mode 1 a caller sets it, and onPostExecute reads its
     * resources, lock, appContext and store.
     */
    var app: MediaManager? = null

    constructor(dao: Dao?) {
        this.mode = 0
        this.dao = dao
    }

    constructor() {
        this.mode = 1
    }


    public override fun doInBackground(vararg params: Any?): Any? {
        when (mode) {
            0 -> {
                val dao = this.dao!!
                try {
                    // Waits at most 1000 ms. On interruption, failure or timeout the error is
                    // logged and dao.adSignals keeps whatever value it already had, so the URI
                    // below is built either way.
                    dao.adSignals = dao.adSignalsFuture.get(1000L, TimeUnit.MILLISECONDS) as h4_2?
                } catch (e: InterruptedException) {
                    ErrorLog.error("", e)
                } catch (e: ExecutionException) {
                    ErrorLog.error("", e)
                } catch (e: TimeoutException) {
                    ErrorLog.error("", e)
                }
                val builder = Uri.Builder()
                builder.scheme("https://").appendEncodedPath(m7.d.r() as String?)
                val queryInfo = dao.queryInfo
                builder.appendQueryParameter("query", queryInfo.query as String?)
                builder.appendQueryParameter("pubId", queryInfo.pubId as String?)
                builder.appendQueryParameter("mappver", queryInfo.mappVersion as String?)
                // TreeMap iterates keys in sorted order, so extras are appended alphabetically
                // after the three fixed parameters; for example, {b=2, a=1} adds a=1 and then b=2.
                val extras = queryInfo.extras as TreeMap<String, String?>
                for (key in extras.keys) {
                    builder.appendQueryParameter(key, extras[key])
                }
                var uri = builder.build()
                val adSignals = dao.adSignals
                if (adSignals != null) {
                    try {
                        val context = dao.context
                        // When signals are present, the URI is replaced by what h4_2.d returns; if
                        // that throws i4_2, the error is logged and the unmodified URI is kept.
                        uri = h4_2.d(uri, adSignals.b.c(context))
                    } catch (e: i4_2) {
                        ErrorLog.error("Unable to process ad data", e)
                    }
                }
                // The encoded query goes after '#', into the fragment of baseUrl; for example,
                // query=q, pubId=p and mappver=1 give baseUrl()#query=q&pubId=p&mappver=1.
                return dao.baseUrl() + "#" + uri.encodedQuery
            }
            else -> {
                // params[0] must be a File: any other value makes the cast throw
                // ClassCastException, and calling with no arguments throws an index error.
                return ConfigFileReader.read(params[0] as File)
            }
        }
    }

    public override fun onPostExecute(result: Any?) {
        when (mode) {
            0 -> {
                val url = result as String?
                val webView = dao!!.webView
                // Nothing is loaded if there is no web view or no URL was produced.
                if (webView != null && url != null) {
                    webView.loadUrl(url)
                }
            }
            else -> {
                // The result is cast without a null check, so in mode 1 doInBackground must have
                // returned a DownloadConfig.
                val configResult = result as DownloadConfig
                val app = this.app
                if (app != null) {
                    val resources = app.resources as Resources
                    val dirKey = resources.getString(R.string.pref_key_download_dir)
                    // The external storage root is used only as a fallback when no download
                    // directory is stored.
                    val downloadPath = Environment.getExternalStorageDirectory().absolutePath
                    val preferences = app.lock as SharedPreferences
                    configResult.setDownloadDir(preferences.getString(dirKey, downloadPath)!!)

                    // The limit is stored as a string preference and parsed here. An absent value
                    // gives 3, and a value that is not a decimal integer makes toInt throw
                    // NumberFormatException.
                    val maxDownTasks = preferences.getString(resources.getString(R.string.pref_key_max_concurrent_downloads),
                        "3")!!.toInt()
                    configResult.setMaxConcurrentDownloads(maxDownTasks)

                    configResult.setDownloadNotification(preferences.getBoolean(resources.getString(R.string.pref_key_download_notification), false))

                    val extensions = preferences.getString(
                        resources.getString(R.string.pref_key_link_detection_ext), null
                    )

                    // comma separated list, empty entries are skipped
                    var filterExtensions: ArrayList<String>? = null
                    // For example, "mp4,,zip" yields [mp4, zip]. Entries are not trimmed, so "mp4,
                    // zip" yields [mp4, " zip"]. An absent preference leaves the list null rather
                    // than empty.
                    if (extensions != null) {
                        filterExtensions = ArrayList()
                        for (extension in extensions.split(",")) {
                            if (extension.isNotEmpty()) {
                                filterExtensions.add(extension)
                            }
                        }
                    }
                    configResult.setLinkDetectionExtensions(filterExtensions)

                    // applySettings runs after the directory, concurrency, notification and
                    // extension values are set, and before the segment, archive, password and
                    // header values below.
                    configResult.applySettings()

                    configResult.setSegmentDownload(preferences.getBoolean(
                        resources.getString(R.string.pref_key_segment_download),
                        false
                    ))

                    configResult.setSegmentResume(preferences.getBoolean(
                        resources.getString(R.string.pref_key_segment_resume),
                        true
                    ))

                    configResult.setCompressFile(preferences.getBoolean(
                        resources.getString(R.string.pref_key_download_compress_file),
                        false
                    ))

                    configResult.setKeepMaxFile(preferences.getBoolean(resources.getString(R.string.pref_key_download_keep_max_file),
                        true))

                    configResult.setDeleteArchive(preferences.getBoolean(
                        resources.getString(R.string.pref_key_download_compress_delete_archive),
                        true
                    ))

                    configResult.setAutoExtractFile(preferences.getBoolean(resources.getString(R.string.pref_key_download_auto_extract_file),
                        true))

                    // The password and headers are passed through as raw strings and are null when
                    // unset.
                    configResult.setDownloadPassword(preferences.getString(resources.getString(R.string.pref_key_download_password),
                        null))

                    configResult.setDownloadHeaders(preferences.getString(resources.getString(R.string.pref_key_download_headers),
                        null))

                    val appContext = app.appContext as Context
                    val callback = DownloadCallback()
                    val manager = app.store as DownloadManager
                    // The filled DownloadConfig goes to a new Downloader built from the app
                    // context, a fresh callback and the app's store cast to the download manager.
                    Downloader(appContext, manager, callback).execute(configResult)
                }
                // Clearing app after use drops this task's reference to it, whether or not it was
                // set.
                this.app = null
            }
        }
    }

    public override fun onCancelled(result: Any?) {
        when (mode) {
            1 -> {
                // In mode 1, cancellation calls the no-argument onCancelled and releases app, as
                // onPostExecute does; mode 0 keeps the default behaviour.
                onCancelled()
                this.app = null
            }
            else -> super.onCancelled(result)
        }
    }
}
