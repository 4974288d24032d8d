package com.code.data.utils

/** The app config manager under the name the application keeps it (MainApplication.dataUtils). */
typealias DataHelper = AppConfigManager
