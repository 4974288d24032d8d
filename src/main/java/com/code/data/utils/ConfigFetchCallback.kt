/*
 * Handles the non-refresh fetch started by AppConfigManager.fetchConfig. A delivered config is
 * cached in the shared companion field and sent to the listener at once, then a second interactor
 * request keyed by the app name follows in both branches.
 */
package com.code.data.utils

import com.code.domain.app.model.AppConfig
import io.reactivex.rxjava3.internal.operators.observable.n_2

class ConfigFetchCallback(
    private val configManager: AppConfigManager,
    private val listener: ((AppConfig, Throwable?) -> Unit)?,
    private val appName: String
) : (AppConfig?, Throwable?) -> Unit {
    override fun invoke(config: AppConfig?, error: Throwable?) {

        if (config != null) {
            AppConfigManager.cachedConfig = config
            listener?.invoke(config, null)

            configManager.interactor.g(
                n_2(appName),
                ConfigStoreCallback(configManager)
            )
        } else {
            // With no config, the listener is not called here; ListenerConfigCallback reports the
            // cached config and any error once this request answers.
            configManager.interactor.g(
                n_2(appName),
                ListenerConfigCallback(configManager, listener)
            )
        }
    }
}
