// Stand-in for Fetch2 core types (Func callback, Downloader with its type and server response).
package com.tonyodev.fetch2core

fun interface Func<in R> {
    fun call(result: R)
}

interface Downloader {
    enum class FileDownloaderType { SEQUENTIAL, PARALLEL }

    class Response(
        val code: Int,
        val isSuccessful: Boolean,
        val contentLength: Long,
        val responseHeaders: Map<String, List<String>>,
    )
}
