// Stand-in for Fetch2's renamed Reason type.
package reasons

class DownloadReason
