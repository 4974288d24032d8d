/*
 * Mutable scrape settings for one site; every field has a default, so a bare instance has no
 * converters, blacklists or watched resources.
 */
package com.code.data.scrapper

/**
 * How one site is scraped: scripts, watched resources, URL rewrites and user agent choice.
 */
class ContentParser {
    var script: String = ""
    var webviewScript: String = ""
    var webViewScriptJson: String = ""
    var blacklistFiles: List<String> = listOf()
    var blacklistJsonFiles: List<String> = listOf()
    var urlErrors: MutableList<String> = mutableListOf()
    var watchResources: ArrayList<String> = arrayListOf()
    /**
     * Keys are regex patterns and values their replacements, applied one after another by
     * MediaFileMapper.
     */
    var urlConverter: Map<String, String> = hashMapOf()
    var urlConverterExtra: Map<String, Any> = hashMapOf()
    var useWSPageEvent = false
    var useWSJNPageEvent = false
    var useWSJNPageEvents: List<String> = listOf("cv", "pf")
    var useUAPC = false
    var allowAds = false
    var wsDelay: Long? = 3000L
    var wsjnDelay: Long? = 500L
    var vidato: Boolean? = null
}
