// Stand-in for Fetch2's renamed download observer callback.
package callbacks

interface DownloadCallback
