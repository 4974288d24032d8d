/*
 * Prepares the app process at start-up: onCreate installs a wrapping uncaught-exception handler
 * and hook handler, then finds its own process name and returns early in the downloader process.
 * Other processes go on to load native libraries, run SDK setup steps, warm up dependency
 * providers, build remote config defaults from XML, start a fetch and a realtime listener, and set
 * up the downloader and app-open ads. The lateinit fields are only read here, so they must be
 * assigned by the time super.onCreate() returns. attachBaseContext and onConfigurationChanged both
 * pass through LocaleHelper.
 */
package com.code.app

import D6.g_2
import D6.h_2

import F3.o_2

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.Log

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.impl.C_2

import ads.AppOpenCallback

import appopen.AppOpenAdManager
import appopen.AppOpenLifecycleObserver

import base.BaseApplication

import callbacks.InstallationTaskListener

import com.adsource.lib.AdManager
import com.code.app.downloader.AppDownloader
import com.code.app.view.main.reward.RewardManager
import com.code.data.utils.DataHelper
import com.code.domain.logic.model.AppAssets

import config.DefaultHookHandler
import config.RemoteConfigCompleteListener
import config.RemoteConfigUpdateListener

import crash.ExceptionHandlerWrapper

import app.di.AppComponent

import hooks.GlobalHooks

import j7.d_2

import lifecycle.ActivityLifecycleHandler

import locale.LocaleHelper

import network.HttpClientSetup

import startup.AppStartup

import tasks.TaskRunner

import java.io.IOException
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashSet

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class MainApplication : BaseApplication() {
    /**
     * Reading any of these lateinit fields before assignment throws
     * UninitializedPropertyAccessException, so onCreate depends on them being set during
     * super.onCreate().
     */
    lateinit var primaryTaskRunner: TaskRunner
    lateinit var secondaryTaskRunner: TaskRunner
    lateinit var downloader: AppDownloader
    lateinit var adManager: AdManager
    lateinit var appAssets: AppAssets
    lateinit var dataUtils: DataHelper
    lateinit var rewardManager: RewardManager
    lateinit var diComp: AppComponent

    companion object {
        @JvmField
        val INITIAL_VALUE = 0

        /**
         * Runs once when the class is loaded, ahead of onCreate; the three values all equal one
         * hour (3,600,000 ms = 3,600 s).
         */
        init {
            System.setProperty("rx.scheduler.jdk6.purge-frequency-millis", "3600000")
            System.setProperty("rx2.purge-period-seconds", "3600")
            System.setProperty("rx3.purge-period-seconds", "3600")
        }
    }
    /**
     * The helper's return value is discarded here, while attachBaseContext uses the wrapped
     * context it returns.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.addLocaleToLanguageSelector(this)
    }
    /**
     * The context is wrapped before super receives it, so the application's resources resolve
     * through the helper's locale from the start.
     */
    public override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.addLocaleToLanguageSelector(base))
    }

    override fun onCreate() {
        super.onCreate()
        AppStartup.init(this)
        // The previous handler is passed into the wrapper so the wrapper can hand exceptions on to
        // it.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandlerWrapper(defaultHandler, 1))
        GlobalHooks.handler = DefaultHookHandler.INSTANCE

        // Find the name of the process this application instance runs in
        val myPid = android.os.Process.myPid()
        // The safe cast gives null if the service is not an ActivityManager; processName then
        // stays empty, which does not match the downloader name, so full setup continues.
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val processes = manager?.runningAppProcesses
        var processName = ""
        if (processes != null) {
            for (info in manager!!.runningAppProcesses) {
                if (info.pid == myPid) {
                    processName = info.processName
                }
            }
        }
        g7.e_2.y(arrayOf<Any>(processName))

        // Don't call any SDKs if we're in Downloader mode
        if (processName == "example.mediasaver.app:downloader") return

        // Only non-downloader processes reach this point; loadLibrary is not inside a try, so a
        // missing library throws UnsatisfiedLinkError out of onCreate.
        System.loadLibrary("sa")
        System.loadLibrary("native-lib")

        /**
         * Initialize Firebase
         */
        try {
            // Each SDK step catches Throwable, so one failing step does not stop the later ones;
            // the !! turns a null result into an exception caught below.
            val options = h_2.a(this)!!
            g_2.f(options, this, "[DEFAULT]")
            (g_2.c().b(d_2::class.java) as j7.c_2).d().k(InstallationTaskListener(11, this, this))
        } catch (e: Throwable) {
            g7.e_2.z()
        }

        /**
         * Client SDK init
         */
        try {
            (M7.c_2.a.value as M7.a_2).initWithContext(this, "YOUR_APP_ID")
        } catch (e: Throwable) {
            g7.e_2.z()
        }

        // These get() calls create the provided objects; the ClassCastException from a wrong type
        // is not caught.
        diComp.preferencesProvider.get()
        (diComp.mediaDownloadProvider.get() as DataHelper).initialize()

        // Pre-initialize link extractors
        val activeExtractors = getString(R.string.extractor_services).split(",")
        // Keys must match exactly, so "tiktok, reddit" with a space leaves " reddit" unmatched and
        // ignored; several keys share one provider, and "tiktok,reddit" calls
        // settingsRepositoryProvider.get() twice.
        activeExtractors.forEach { key ->
            when (key) {
                "twitter" -> diComp.mediaControllerProvider.get()
                "facebook" -> diComp.playerProvider.get()
                "instagram" -> diComp.workerFactoryProvider.get()
                "booyah","triller","nimotv","reddit","tiktok","tumblr","kick","snackvideo","imgur","omlet" -> diComp.settingsRepositoryProvider.get()
                "pinterest" -> diComp.configManagerProvider.get()
                "twitch" -> diComp.cacheProvider.get()
            }
        }
        try {
            // The explicit null check turns a missing component into an exception caught below, so
            // a() is never called on null.
            val crashlytics: M6.d_2? = g_2.c().b(M6.d_2::class.java) as M6.d_2?
            if (crashlytics == null) {
                throw NullPointerException("FirebaseCrashlytics component is not present.")
            }
            crashlytics.a()
        } catch (e: Throwable) {
            g7.e_2.z()
        }
        /**
         * Firebase Config
         */
        val remoteConfig = (g_2.c().b(t7.l_2::class.java) as t7.l_2).c()
        // The 3600L is copied from the first object into configSettings, which is then handed to
        // the task together with remoteConfig.
        val settingsBuilder = o_2()
        settingsBuilder.a = 3600L
        val configSettings = o_2()
        configSettings.a = settingsBuilder.a
        com.google.android.gms.internal.play_billing.C_2.g(remoteConfig.c, C_2(3, remoteConfig, configSettings))

        // Read the default values from the XML resource
        val context = remoteConfig.a
        val defaults = HashMap<String, String>()
        try {
            val resources: Resources? = context.resources
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                    "Could not find the resources of the current context while trying to set defaults from an XML.")
            } else {
                // Parses entries such as <entry><key>a</key><value>1</value></entry> into
                // defaults["a"] = "1"; an entry missing either tag logs a warning and is dropped,
                // and a repeated key keeps the later value.
                val xml = resources.getXml(R.xml.remote_config_defaults)
                var eventType = xml.eventType
                var tagName: String? = null
                var key: String? = null
                var value: String? = null
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.name
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.name == "entry") {
                            if (key != null && value != null) {
                                defaults[key] = value
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                    "An entry in the defaults XML has an invalid key and/or value tag.")
                            }
                            key = null
                            value = null
                        }
                        // Clearing tagName on every end tag means whitespace text between elements
                        // is ignored instead of being taken as a key or value.
                        tagName = null
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        when (tagName) {
                            "key" -> key = xml.text
                            "value" -> value = xml.text
                            else -> Log.w("FirebaseRemoteConfig",
                                "Encountered an unexpected tag while parsing the defaults XML.")
                        }
                    }
                    // A parse exception stops the loop, but entries collected before it stay in
                    // defaults.
                    eventType = xml.next()
                }
            }
        } catch (e: XmlPullParserException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        } catch (e: IOException) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e)
        }

        // A JSONException yields null, and defaults are then not applied at all.
        val defaultsContainer: u7.c_2? = try {
            val containerBuilder = u7.c_2.b()
            containerBuilder.c = JSONObject(defaults as Map<*, *>)
            u7.c_2(
                containerBuilder.c as JSONObject?,
                containerBuilder.d as Date?,
                containerBuilder.e as JSONArray?,
                containerBuilder.f as JSONObject?,
                containerBuilder.b
            )
        } catch (e: JSONException) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
            com.google.android.gms.internal.play_billing.C_2.r(null)
            null
        }
        if (defaultsContainer != null) {
            remoteConfig.f.d(defaultsContainer).l(L6.j.INSTANCE, com.google.android.exoplayer2.T0_2(25))
        }

        // Fetch and activate the remote values
        val fetchHandler = remoteConfig.g
        // The interval saved in preferences is used when present, otherwise u7.f_2.i.
        val minimumFetchInterval = fetchHandler.g.a.getLong("minimum_fetch_interval_in_seconds", u7.f_2.i)
        // The headers are copied so the added fetch-type header does not change fetchHandler.h.
        val fetchHeaders = HashMap(fetchHandler.h)
        fetchHeaders["X-Firebase-RC-Fetch-Type"] = u7.e_2.BASE.a() + "/1"
        val fetchTask = fetchHandler.e.b()
            .f(fetchHandler.c, N6.a_2(fetchHandler, minimumFetchInterval, fetchHeaders))
            .l(L6.j.INSTANCE, com.google.android.exoplayer2.T0_2(26))
        // RemoteConfigCompleteListener is attached to the end of the chain, so it runs after the
        // fetch and the following step finish.
        fetchTask.l(remoteConfig.c, t7.c_2(remoteConfig)).k(RemoteConfigCompleteListener(this, 0))

        // Listen for realtime config updates
        val configUpdateListener = RemoteConfigUpdateListener(remoteConfig, this)
        val realtimeHandler = remoteConfig.j
        // Adding the listener and calling c() under the handler's lock keeps them together for any
        // other code that locks the same object.
        synchronized(realtimeHandler) {
            (realtimeHandler.b as LinkedHashSet<Any?>).add(configUpdateListener)
            realtimeHandler.c()
        }
        /**
         * Downloader setup
         */
        downloader.apply {
            HttpClientSetup.init(httpDownloader)
            createChannel()
        }
        /**
         * Initialize app open ads
         */
        adManager.run {
            // The callback is assigned before the lifecycle callbacks and the process observer are
            // registered, so events they deliver find it already set.
            val appOpenAdManager = appOpenAdManagerProvider().get() as AppOpenAdManager
            val processLifecycle = ProcessLifecycleOwner.get().lifecycle
            appOpenAdManager.callback = AppOpenCallback(this@MainApplication)
            appOpenAdManager.application.registerActivityLifecycleCallbacks(ActivityLifecycleHandler(appOpenAdManager, 3))
            // ProcessLifecycleOwner observers must be added on the main thread, which is where
            // Application.onCreate runs.
            processLifecycle.addObserver(AppOpenLifecycleObserver(appOpenAdManager))
        }
    }

}
