/*
 * Lets ConfigTask call one setter per preference on a DownloadConfig. Each setter either writes
 * one field or does nothing, so the order of calls does not change the result.
 */
package app.downloader.config

import com.code.app.downloader.model.DownloadConfig

// The download preferences ConfigTask applies, under the names it calls. The first three are the
// config's own fields; the engine reads none of the others, so they are accepted and not kept.
fun DownloadConfig.setDownloadDir(dir: String) { downloadFolder = dir }
/**
 * The limit is stored as given, with no range check here, so zero or negative values reach the
 * config unchanged.
 */
fun DownloadConfig.setMaxConcurrentDownloads(limit: Int) { concurrentLimit = limit }
fun DownloadConfig.setDownloadNotification(show: Boolean) { showNotification = show }
fun DownloadConfig.setLinkDetectionExtensions(extensions: List<String>?) {}
fun DownloadConfig.applySettings() {}
fun DownloadConfig.setSegmentDownload(enabled: Boolean) {}
fun DownloadConfig.setSegmentResume(enabled: Boolean) {}
fun DownloadConfig.setCompressFile(enabled: Boolean) {}
fun DownloadConfig.setKeepMaxFile(enabled: Boolean) {}
fun DownloadConfig.setDeleteArchive(enabled: Boolean) {}
fun DownloadConfig.setAutoExtractFile(enabled: Boolean) {}
fun DownloadConfig.setDownloadPassword(password: String?) {}
fun DownloadConfig.setDownloadHeaders(headers: String?) {}
