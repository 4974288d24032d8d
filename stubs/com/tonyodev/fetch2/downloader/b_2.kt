// Stand-in for Fetch2's obfuscated downloader type held in the download manager's map.
package com.tonyodev.fetch2.downloader

class b_2
