package com.code.app.downloader.model

/** Download settings, read from files/download_config.json. */
data class DownloadConfig(
    var isParallel: Boolean = false,
    var concurrentLimit: Int = 3,
    var downloadFolder: String = "",
    var isWifiOnly: Boolean = false,
    var mediaScanEnabled: Boolean = true,
    var showNotification: Boolean = true,
    var showNotificationThumbnail: Boolean = true
)
