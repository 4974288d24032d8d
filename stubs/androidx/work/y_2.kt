// Stand-in for WorkManager's internal Logger (obfuscated); logs to android.util.Log.
package androidx.work

import android.util.Log

class y_2 {
    fun a(tag: String, message: String) {
        Log.d(tag, message)
    }

    companion object {
        private val instance = y_2()

        @JvmStatic
        fun e(): y_2 = instance

        /**
         * Tag unchanged; WorkManager's Logger.tagWithPrefix prefixes it and truncates it.
         */
        @JvmStatic
        fun g(tag: String): String = tag
    }
}
