// Stand-in for obfuscated members on real classes called from app.support: MaterialDialog.K (its window context), Protocol.a (a protocol's name).
package app.support

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import okhttp3.Protocol

val MaterialDialog.K: Context get() = windowContext

fun Protocol.Companion.a(protocol: Protocol): String = protocol.toString()
