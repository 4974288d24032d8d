// Stand-in for the SDK-extension version reader (hands on to android.os.ext.SdkExtensions).
package app.sdk

import android.os.ext.SdkExtensions

object ExtensionVersionReader {
    @JvmStatic
    fun getExtensionVersion(extension: Int): Int = SdkExtensions.getExtensionVersion(extension)
}
