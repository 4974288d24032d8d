package com.code.app.downloader.model

typealias Dimensions = com.code.domain.app.model.Dimensions
