/*
 * Lists what the download list can ask of the downloader: pause, resume and retry act on one
 * download id, and the batch kinds carry a list of ids.
 */
package action

/** What the download list asks of the downloader (DownloaderImpl.dispatch). */
sealed class DownloadAction
class PauseAction(val downloadId: Int) : DownloadAction()
class ResumeAction(val downloadId: Int) : DownloadAction()
class RetryAction(val downloadId: Int) : DownloadAction()
class BatchStartAction(val downloadIds: List<Int>) : DownloadAction()
class BatchPauseAction(val downloadIds: List<Int>) : DownloadAction()
class BatchDeleteAction(val downloadIds: List<Int>) : DownloadAction()
