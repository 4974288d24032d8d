/*
 * Gives Java callers a static getter that reads AppConfigManager's cached config afresh on every
 * access.
 */
package com.code.data.utils

/** The app config last loaded (AppConfigManager's cache). */
object ConfigHolder {
    @JvmStatic
    val appConfig get() = AppConfigManager.cachedConfig
}
