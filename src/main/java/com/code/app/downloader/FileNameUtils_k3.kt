package com.code.app.downloader

/** FileNameUtils.guessFileName is DownloaderUtils.guessFileName. */
typealias FileNameUtils = DownloaderUtils
