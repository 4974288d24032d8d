// Stand-in for Fetch2's obfuscated DownloadInfo accessors (r headers, s id, B url, o file, z tag, t identifier, n extras).
package com.tonyodev.fetch2.database

interface e_2 {
    fun r(): Map<String, String>
    fun s(): Int
    fun B(): String
    fun o(): String
    fun z(): String?
    fun t(): Long
    fun n(): Any?
}
