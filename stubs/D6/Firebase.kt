// Stand-in for Firebase core (D6.h_2 = FirebaseOptions, D6.g_2 = FirebaseApp): an app holding its components, no Google services behind it.
package D6

import android.content.Context

class h_2 {
    companion object {
        @JvmStatic fun a(context: Context): h_2? = h_2()
    }
}

class g_2(val context: Context, val options: h_2, val name: String) {
    private val components = HashMap<Class<*>, Any?>()

    /** get(component) */
    @Synchronized fun b(type: Class<*>): Any? = components.getOrPut(type) {
        when (type) {
            j7.d_2::class.java -> j7.c_2()
            M6.d_2::class.java -> M6.d_2()
            t7.l_2::class.java -> t7.l_2(context)
            else -> null
        }
    }

    companion object {
        private var instance: g_2? = null

        /**
         * Any name replaces the default here; Firebase throws on a reused name.
         */
        @JvmStatic fun f(options: h_2, context: Context, name: String): g_2 =
            g_2(context.applicationContext ?: context, options, name).also { instance = it }

        @JvmStatic fun c(): g_2 = instance ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process.")
    }
}
