package com.code.app.downloader.hls.db.dao

/** The name MultiTaskCallable's batch delete uses for the HLS download DAO. */
typealias HlsDownloadDaoImpl = DownloadDao_Impl
