// Stand-in for UMP consent internals: consent info in preferences (consent_status, unset = 0), a plain consent form.
package com.google.android.gms.internal.consent_sdk

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

open class E_2(private val supplier: () -> Any?) {
    /**
     * Calls the supplier again on each call, with no caching, so h_2's a yields a new c_2 every
     * time.
     */
    fun zza_2(): Any? = supplier()

    companion object {
        @JvmStatic
        fun a(provider: Any?): E_2 = E_2 { provider }
    }
}

class I_2(val code: Int, val text: String) {
    fun a(): Throwable = IllegalStateException(text)
}

class ConsentStore(@JvmField val b: SharedPreferences)

class q : Executor {
    /**
     * Runs each command at once on the calling thread.
     */
    override fun execute(command: Runnable) = command.run()
}

class Requester(@JvmField val context: Context) {
    @JvmField val d: Any = q()
}

class J_2(context: Context) {
    constructor(storage: d_2, info: Any?, handler: h_2) : this(storage.application)

    /**
     * Opens the same consent_sdk preferences file as d_2, so both share the stored consent.
     */
    @JvmField val a = ConsentStore(context.getSharedPreferences("consent_sdk", Context.MODE_PRIVATE))
    @JvmField val b = Requester(context)
    @JvmField val d = Any()
    @JvmField var e = false
}

class ActivityHolder {
    @JvmField var a: Activity? = null
}

class ConsentFormView(context: Context) : FrameLayout(context) {
    @JvmField val b = Handler(Looper.getMainLooper())
    @JvmField var c: Any? = Any()

    init {
        addView(TextView(context).apply { text = "Consent" })
    }

    /**
     * Events sent to the form are dropped.
     */
    fun a(event: String, args: String) = Unit
}

class g_2(activity: Activity) {
    @JvmField val a: Application = activity.application
    @JvmField val b = ActivityHolder()
    @JvmField var f: Dialog? = null
    @JvmField val g = ConsentFormView(activity)
    @JvmField val h = AtomicBoolean()
    @JvmField val j = AtomicReference<Any?>()
    @JvmField val k = AtomicReference<Any?>()
    @JvmField var l: Boolean? = null

    /**
     * Does nothing, so no form is loaded or shown.
     */
    fun a(listener: Any, callback: Any) = Unit
}

class j(val loader: Any?, val kind: Int) : Runnable {
    override fun run() = Unit
}

class e_2(val form: g_2, val activity: Activity) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(a: Activity, b: Bundle?) = Unit
    override fun onActivityStarted(a: Activity) = Unit
    override fun onActivityResumed(a: Activity) = Unit
    override fun onActivityPaused(a: Activity) = Unit
    override fun onActivityStopped(a: Activity) = Unit
    override fun onActivitySaveInstanceState(a: Activity, b: Bundle) = Unit
    override fun onActivityDestroyed(a: Activity) {
        // Unregisters only when the tracked activity itself is destroyed and ignores other
        // activities.
        if (a === activity) form.a.unregisterActivityLifecycleCallbacks(this)
    }
}

class i_2

class Component {
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null
    @JvmField var e: Any? = null
    @JvmField var g: Any? = null
    @JvmField var J: Any? = null
}

class c_2() {
    @JvmField val a = Component()
    constructor(source: b_2) : this()
}

interface G_2 {
    fun zza_2(): Any
}

/** The form factory: no form source is available in the stand-in. */
class h_2 {
    @JvmField val a = E_2 { c_2() }
    @JvmField val b = AtomicReference<Any?>()
}

class b_2(context: Context) {
    @JvmField val h = E_2 { J_2(context) }
    @JvmField val f = E_2 { h_2() }
    @JvmField var b: Any? = null

    companion object {
        @JvmStatic
        fun b(context: Context): b_2 = b_2(context.applicationContext)
    }
}

class d_2(@JvmField val application: Application) {
    @JvmField val b: SharedPreferences = application.getSharedPreferences("consent_sdk", Context.MODE_PRIVATE)
    @JvmField val c = HashSet<String>()
}


interface t_2 {
    fun zza(): java.util.concurrent.Executor
    fun a(action: String, args: org.json.JSONObject): Boolean
}
