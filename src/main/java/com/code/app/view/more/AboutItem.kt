package com.code.app.view.more

/**
 * A row of the More tab: icon, title (text or string resource), summary and optional subtitle.
 */
data class AboutItem(
    val titleRes: Int = 0,
    val title: String? = null,
    val summary: String? = null,
    val subtitle: String? = null,
    val icon: Int = 0
)
