/*
 * withCrossFade uses Glide's default duration, and every request shares this one instance.
 */
package com.code.app.utils

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Shared Glide options of the app's image views.
 */
object ImageUtils {
    @JvmField
    val defaultOptions: DrawableTransitionOptions = DrawableTransitionOptions.withCrossFade()
}
