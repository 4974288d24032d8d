package com.code.app.data

import com.code.data.utils.DataUtils

/** The app data repository the graph builds over the JSON utilities. */
class AppDataRepository(val dataUtils: DataUtils)
