/*
 * Read-only view of the config that AppConfigManager caches; every access reads the cache again,
 * so callers see updates.
 */
package com.code.data.utils

import com.code.domain.app.model.AppConfig

/**
 * The current app config, as AppConfigManager last stored it.
 */
object AppConfigHolder {
    val config: AppConfig get() = AppConfigManager.cachedConfig
}
