package com.code.app.view.download

/** Told whether storage access was granted (true) or refused. */
typealias ResultCallback = (Boolean) -> Unit
