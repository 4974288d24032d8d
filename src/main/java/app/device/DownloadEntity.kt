package app.device

typealias DownloadEntity = entity.DownloadEntity
