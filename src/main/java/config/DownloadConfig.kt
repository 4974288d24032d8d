/*
 * Lets the config package name the downloader's DownloadConfig model without its full package.
 */
package config

typealias DownloadConfig = com.code.app.downloader.model.DownloadConfig
