/*
 * Caches any config from the follow-up request that ConfigFetchCallback makes after a success; no
 * listener sees it, and errors are only reported.
 */
package com.code.data.utils

import com.code.domain.app.model.AppConfig
import logging.ErrorLog

class ConfigStoreCallback(
    private val configManager: AppConfigManager
) : (AppConfig?, Throwable?) -> Unit {
    override fun invoke(config: AppConfig?, error: Throwable?) {
        config?.let {
            AppConfigManager.cachedConfig = it
        }
        error?.let { ErrorLog.report() }
    }
}
