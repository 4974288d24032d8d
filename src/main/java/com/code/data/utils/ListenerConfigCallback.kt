/*
 * Ends ConfigFetchCallback's fallback: any config from the second request is cached, then the
 * listener gets the cached config and the error.
 */
package com.code.data.utils

import com.code.domain.app.model.AppConfig
import logging.ErrorLog

class ListenerConfigCallback(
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
