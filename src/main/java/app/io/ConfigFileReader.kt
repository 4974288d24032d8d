package app.io

/** The download config file's reader. */
typealias ConfigFileReader = config.DownloadConfigReader
