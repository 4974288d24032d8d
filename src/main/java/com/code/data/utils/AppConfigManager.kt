package com.code.data.utils

import android.content.Context
import com.code.domain.app.model.AppConfig
import interactor.AppConfigInteractor
import io.reactivex.rxjava3.internal.operators.observable.n_2
import io.reactivex.rxjava3.internal.operators.observable.w_2
import logging.ErrorLog

class AppConfigManager(
    val context: Context,
    val interactor: AppConfigInteractor
) {
    companion object {
        /**
         * Shared by every instance; starts as a default so it is never null.
         */
        var cachedConfig: AppConfig = AppConfig()
    }
    /** The start's config load (MainApplication): the stored config, then the server's. */
    fun initialize() = fetchConfig()

    fun fetchConfig(refresh: Boolean = false, listener: ((AppConfig, Throwable?) -> Unit)? = null) {
        // The app's display name is looked up by resource name; a missing resource fails the non-null check below.
        val appName = try {
            val packageName = context.packageName
            val resources = context.resources
            val stringResId = resources.getIdentifier("app_name", "string", packageName)
            if (stringResId != 0) context.getString(stringResId) else null
        } catch (e: Exception) {
            ErrorLog.report()
            null
        }!!
        // Without refresh, ConfigFetchCallback may answer the listener early and makes a follow-up
        // call; refresh forwards one result.
        if (!refresh) {
            interactor.g(w_2(13),
                ConfigFetchCallback(this, listener, appName))
        } else {
            interactor.g(
                n_2(13),
                ForwardingConfigCallback(this, listener)
            )
        }
    }
}
