// Stand-in for an obfuscated WorkManager helper built on the application context.
package androidx.work.impl

import android.content.Context

class o_2(@JvmField val context: Context)
