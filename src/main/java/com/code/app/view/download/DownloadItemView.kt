package com.code.app.view.download

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.code.app.R
import com.code.app.downloader.model.DownloadStatus
import com.code.app.utils.FileUtils
import java.io.FileNotFoundException
import java.util.Locale

class DownloadItemView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    lateinit var ivThumb: ImageView
    lateinit var ibDownload: ImageButton
    lateinit var tvDescription: TextView
    lateinit var progressBar: ProgressBar
    lateinit var tvPercent: TextView
    lateinit var tvDownloaded: TextView
    lateinit var tvSpeed: TextView
    lateinit var tvETA: TextView

    // Progress bar resolution: tenths of a percent
    private val maxProgress = 100 * 10

    private val activeTint: ColorStateList
    private val idleTint: ColorStateList
    private val errorTint: ColorStateList
    private val completeTint: ColorStateList
    private val unknownErrorMessage: String
    private val failedMessage: String
    private val defaultMessage: String
    private val canceledMessage: String
    private val connectingMessage: String
    private val queuedMessage: String
    private val pendingMessage: String

    /**
     * This tests the same literal as isBrandedVariant in init, so both flags always agree.
     */
    private val brandingEnabled: Boolean = "twitch_kc".contains("_kc")

    init {
        val resources: Resources = context.resources
        val isBrandedVariant = "twitch_kc".contains("_kc")

        // Colors are resolved once here and held in vals, so they stay fixed for the life of the
        // view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activeTint = ColorStateList.valueOf(androidx.appcompat.widget.b_2.c(resources, if (isBrandedVariant) R.color.appPrimaryDark else R.color.primaryNight))
            idleTint = ColorStateList.valueOf(androidx.appcompat.widget.b_2.b(resources))
            errorTint = ColorStateList.valueOf(androidx.appcompat.widget.b_2.C(resources))
            completeTint = ColorStateList.valueOf(androidx.appcompat.widget.b_2.D(resources))
        } else {
            activeTint = ColorStateList.valueOf(resources.getColor(if (isBrandedVariant) R.color.appPrimaryDark else R.color.primaryNight))
            idleTint = ColorStateList.valueOf(resources.getColor(R.color.grey))
            errorTint = ColorStateList.valueOf(resources.getColor(R.color.red))
            completeTint = ColorStateList.valueOf(resources.getColor(R.color.primary))
        }

        unknownErrorMessage = resources.getString(R.string.download_dialog_unknown_error)
        failedMessage = resources.getString(R.string.download_dialog_failed)
        defaultMessage = resources.getString(R.string.download_dialog_waiting)

        canceledMessage = resources.getString(R.string.download_dialog_canceled)
        connectingMessage = resources.getString(R.string.download_dialog_connecting)
        queuedMessage = resources.getString(R.string.download_dialog_queued)
        val deletingMessage = resources.getString(R.string.download_dialog_deleting)
        pendingMessage = resources.getString(R.string.download_dialog_pending)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // In the layout editor the children are never looked up, so the lateinit fields stay unset
        // and any setter below would throw there.
        val isEditor = isInEditMode
        if (!isEditor) {
            progressBar = findViewById(R.id.row_download_progress)
            tvPercent = findViewById(R.id.row_download_percent)
            tvDownloaded = findViewById(R.id.row_download_count)
            tvDescription = findViewById(R.id.row_download_description)
            tvETA = findViewById(R.id.row_download_time_remaining)
            tvSpeed = findViewById(R.id.row_download_speed)
            ibDownload = findViewById(R.id.row_download_media_imageButton)
            ivThumb = findViewById(R.id.row_download_thumbnail)

            // setProgress scales against this value, so it must be set before progress updates
            // arrive.
            progressBar.max = maxProgress
        }
    }

    fun setDownloadState(downloadItem: DownloadItem) {
        var message = defaultMessage
        var selected = false
        var tint = activeTint

        // Branches follow the DownloadStatus ordinals
        when (downloadItem.info.status.ordinal) {
            5 -> {
                message = downloadItem.info.statusMessage ?: ""
                tint = idleTint
            }
            12 -> {
                message = pendingMessage
            }
            2, 3 -> {
                message = connectingMessage
                selected = true
            }
            1 -> {
                message = queuedMessage
                selected = true
            }
            4 -> {
                message = ""
                selected = true
            }
            7 -> {
                message = canceledMessage
                tint = idleTint
            }
            8 -> {
                message = failedMessage
                tint = idleTint
            }
            11 -> {
                val throwable = downloadItem.info.error
                // The cause is checked only when the throwable's own message is null; a non-null
                // message without the phrase yields false.
                val isTooLarge = throwable?.message?.contains("File too large")
                        ?: throwable?.cause?.message?.contains("File too large")
                        ?: false
                val isDownloadFileNotFound = throwable is FileNotFoundException
                        || throwable?.cause is FileNotFoundException

                // A size failure takes precedence over a missing file when both match.
                when {
                    isTooLarge -> {
                        message = context.getString(R.string.download_failure_file_too_large)
                    }
                    isDownloadFileNotFound -> {
                        message = context.getString(R.string.file_not_found)
                    }
                    else -> {
                        message = unknownErrorMessage
                    }
                }

                tint = errorTint
            }
            else -> {
                tint = idleTint
            }
        }

        // Set the download button tint and state
        ibDownload.imageTintList = tint
        ibDownload.isSelected = selected

        // Set the progress bar tint
        progressBar.progressTintList = tint

        // Set the state text color
        if (!brandingEnabled) {
            // Takes the whole ColorStateList, while the description below takes only its default
            // color.
            tvDownloaded.setTextColor(tint)
        }

        // Set the description in the state's color
        tvDescription.text = message
        tvDescription.setTextColor(tint.defaultColor)
        tvDescription.visibility = View.VISIBLE

        // Thumbnails
        val status = downloadItem.info.status
        if (status === DownloadStatus.COMPLETED) {
            // Only completed items load a thumbnail; other statuses leave ivThumb unchanged.
            Glide.with(this)
                    .load(downloadItem.info.thumbnailUrl?.ifEmpty { downloadItem.info.url } ?: downloadItem.info.url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.ic_error_grey_500_36dp))
                    .into(ivThumb)
        }

        // Set the processed/total lengths
        if (downloadItem.info.isActive) {
            // Shows downloaded out of total while incomplete; once downloaded reaches or passes
            // total, only the total is shown.
            if (downloadItem.info.downloadedBytes < downloadItem.info.totalBytes) {
                tvDownloaded.text = FileUtils.formatSizeProgress(downloadItem.info.downloadedBytes, downloadItem.info.totalBytes)

            } else {
                tvDownloaded.text = FileUtils.formatSize(downloadItem.info.totalBytes)
            }

        } else if (downloadItem.info.status === DownloadStatus.COMPLETED) {
            // Completed download: show the complete label
            tvDownloaded.setText(R.string.download_dialog_complete)

            if (!brandingEnabled) tvDownloaded.setTextColor(errorTint)
            // Overrides the progress tint set above, so this must stay after it.
            progressBar.progressTintList = completeTint
        }
    }

    fun setDownloadStatusMessage(message: String) = with(tvDescription) {
        setText(message)
        setTextColor(idleTint.defaultColor)
        visibility = View.VISIBLE
    }

    fun setETA(downloadItem: DownloadItem) = with(tvETA) {

        if (downloadItem.info.status === DownloadStatus.DOWNLOADING) {
            // Nothing downloaded yet, so show the connecting message
            text = if (downloadItem.info.downloadedBytes == 0L) {
                connectingMessage

            } else {
                val etaMillis = downloadItem.info.etaMillis
                // A negative ETA clears the text.
                if (etaMillis < 0L) {
                    ""
                } else {
                    // Example: 3,725,000 ms is 3725 s, giving 1 h, 2 min, 5 s and the text "ETA 1h
                    // 2m"; seconds are dropped once hours appear.
                    val totalSeconds = (etaMillis / 1000).toInt()
                    val hours = (totalSeconds / 3600).toLong()
                    val secondsAfterHours = totalSeconds - (3600 * hours).toInt()
                    val minutes = (secondsAfterHours / 60).toLong()
                    val seconds = secondsAfterHours - (60 * minutes).toInt()
                    when {
                        hours > 0L -> String.format(Locale.US, "ETA %dh %dm", hours, minutes)
                        // %2d pads to width two, so 65 s reads "ETA  1m  5s".
                        minutes > 0L -> String.format(Locale.US, "ETA %2dm %2ds", minutes, seconds)
                        else -> String.format(Locale.US, "ETA %ds", seconds)
                    }
                }
            }
            setTextColor(idleTint.defaultColor)
            if (visibility != View.VISIBLE) visibility = View.VISIBLE

        } else {
            if (visibility != View.GONE) visibility = View.GONE
        }
    }

    /**
     * The fraction is scaled twice: 0.4567 gives a bar value of 456 out of 1000 and the text
     * "45%".
     */
    fun setProgress(download: DownloadItem) = with(progressBar) {

        // Progress is a fraction, scaled to the bar's max
        this.progress = (download.info.progress * maxProgress).toInt()

        // Set the percentage text
        val percent = (download.info.progress * 100).toInt()
        // A negative fraction blanks the percent text.
        tvPercent.text = if (percent < 0) "" else String.format(Locale.US, "%d%%", percent)

        // Set the processed/total lengths
        if (download.info.downloadedBytes < download.info.totalBytes) {
            tvDownloaded.text = FileUtils.formatSizeProgress(download.info.downloadedBytes, download.info.totalBytes)

        } else {
            tvDownloaded.text = FileUtils.formatSize(download.info.totalBytes)
        }
    }

    fun setSpeed(downloadItem: DownloadItem) = with(tvSpeed) {

        if (downloadItem.info.status === DownloadStatus.DOWNLOADING) {
            val bytesPerSecond = downloadItem.info.bytesPerSecond
            text = if (bytesPerSecond < 0L) {
                ""
            } else {
                // Units are decimal, 1000 per step: 1,500,000 B/s falls in the MB/s branch with
                // 1.5 as its value.
                val kilobytes = bytesPerSecond / 1000.0
                val megabytes = kilobytes / 1000.0
                when {
                    megabytes >= 1.0 -> String.format(Locale.US, "%s MB/s", FileUtils.decimalFormat.format(megabytes))
                    kilobytes >= 1.0 -> String.format(Locale.US, "%s KB/s", FileUtils.decimalFormat.format(kilobytes))
                    else -> String.format(Locale.US, "%d B/s", bytesPerSecond)
                }
            }
            if (visibility != View.VISIBLE) visibility = View.VISIBLE

        } else {
            // ETA and speed are shown only while downloading; any other status hides them.
            if (visibility != View.GONE) visibility = View.GONE
        }
    }
}
