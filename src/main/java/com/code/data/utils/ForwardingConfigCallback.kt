/*
 * Handles the refresh fetch: a delivered config replaces the cached one, and any listener gets the
 * cached config, possibly stale, plus the error.
 */
package com.code.data.utils

import com.code.domain.app.model.AppConfig
import logging.ErrorLog

class ForwardingConfigCallback(
    private val configManager: AppConfigManager,
    private val listener: ((AppConfig, Throwable?) -> Unit)?
) : (AppConfig?, Throwable?) -> Unit {
    override fun invoke(config: AppConfig?, error: Throwable?) {
        config?.let {
            AppConfigManager.cachedConfig = it
        }
        listener?.invoke(AppConfigManager.cachedConfig, error)
        error?.let { ErrorLog.report() }
    }
}
