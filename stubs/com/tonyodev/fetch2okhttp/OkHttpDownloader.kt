// Stand-in for Fetch2's OkHttp downloader: carries the OkHttpClient the engine downloads with.
package com.tonyodev.fetch2okhttp

import com.tonyodev.fetch2core.Downloader
import okhttp3.OkHttpClient

class OkHttpDownloader(
    val client: OkHttpClient,
    val fileDownloaderType: Downloader.FileDownloaderType = Downloader.FileDownloaderType.SEQUENTIAL,
) : Downloader
