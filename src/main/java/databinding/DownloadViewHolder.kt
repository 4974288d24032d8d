package databinding

/** The link dialog's view holder is the DispatchHandler kind built from its 7 views (key 8). */
typealias DownloadViewHolder = media.ui.DispatchHandler
