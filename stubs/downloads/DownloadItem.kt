// Stand-in for Fetch2's Download interface (renamed).
package downloads

interface DownloadItem
