package app.version

import android.os.Build
import android.os.ext.SdkExtensions
import java.util.Locale

/**
 * Codename comparisons use Locale.ROOT so the device locale, such as Turkish casing rules, cannot
 * change the result.
 */
object AndroidVersion {
    // True on API 35 and later, or on an API 34 preview build whose codename is VanillaIceCream or later.
    @JvmStatic
    val isAtLeastAndroid15: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && "REL" != Build.VERSION.CODENAME && Build.VERSION.CODENAME.uppercase(
            Locale.ROOT,
        ) >= "VanillaIceCream".uppercase(Locale.ROOT)

    // Queries the SDK extension versions on API 30 and later.
    init {
        // SDK extension versions exist only from API 30, so each query is guarded on that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(30)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(31)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(33)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(1000000)
        }
    }
}
