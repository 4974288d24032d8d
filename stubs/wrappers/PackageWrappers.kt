// Stand-in for Play services' Wrappers.packageManager, handing on to the PackageManager.
package wrappers

import android.content.Context

class PackageWrapper(private val context: Context) {
    fun getPackageInfo(flags: Int, packageName: String) = context.packageManager.getPackageInfo(packageName, flags)
}

object PackageWrappers {
    @JvmStatic fun of(context: Context): PackageWrapper? = PackageWrapper(context)
}
