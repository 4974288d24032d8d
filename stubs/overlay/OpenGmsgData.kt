// Stand-in for the ads SDK's obfuscated "open GMSG" launcher types (overlay.OpenGmsgData, LaunchCallback, LaunchListener)
package overlay

import android.content.Intent

class OpenGmsgData(
    val url: String? = null, val mimeType: String? = null, val packageName: String? = null, val componentName: String? = null,
    val intentFlags: String? = null, val intent: Intent? = null, val useDataUri: Boolean? = false,
)

interface LaunchCallback { fun onLaunched() }

interface LaunchListener {
    fun onResult(code: Int)
    fun onLaunchResult(launched: Boolean)
}
