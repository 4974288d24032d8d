// Stand-in for the ads SDK's obfuscated intent launcher and logger (intents.IntentDispatcher, intents.LogWriter)
package intents

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentDispatcher {
    @JvmStatic val shared get() = this
    @JvmStatic fun launchUri(context: Context, uri: Uri?): Int { startActivity(context, Intent(Intent.ACTION_VIEW, uri)); return 5 }
    @JvmStatic fun startActivity(context: Context, intent: Intent) = context.startActivity(intent)
    @JvmStatic fun prepareIntent(context: Context, intent: Intent) {}
}

object LogWriter {
    @JvmStatic fun debug(message: String) { android.util.Log.d("Ads", message) }
}
