package com.code.app.utils

import com.bumptech.glide.request.RequestOptions

object ImageUtils {
    @JvmStatic
    val defaultOptions: RequestOptions = RequestOptions()
}
