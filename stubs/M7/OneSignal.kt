// Stand-in for the OneSignal push SDK (M7.c_2.a = the lazy SDK instance, M7.a_2 = its interface): keeps the app id, registers for nothing.
package M7

import android.content.Context

interface a_2 {
    fun initWithContext(context: Context, appId: String)
}

object c_2 {
    @JvmField val a: Lazy<a_2> = lazy {
        object : a_2 {
            var appId: String? = null
            /**
             * Only keeps the id; OneSignal would start its SDK here.
             */
            override fun initWithContext(context: Context, appId: String) { this.appId = appId }
        }
    }
}
