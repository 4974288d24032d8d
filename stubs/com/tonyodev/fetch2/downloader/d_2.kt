// Stand-in for Fetch2's obfuscated file downloader whose interrupted flag is h.
package com.tonyodev.fetch2.downloader

open class d_2 {
    @JvmField var h = false
}
