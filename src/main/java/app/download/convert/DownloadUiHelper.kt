/*
 * Sorts the current screen into a numeric size bucket and reads the toolbar height from theme
 * attributes and resources, both through a context that must be assigned first. The companion's
 * create assigns it, and its other function copies a download update into a DownloadEntity.
 */
package app.download.convert

import android.content.Context
import app.entity.DownloadEntity
import app.styles.StyledAttrs
import com.code.app.downloader.model.DownloadUpdate
import kotlin.math.min

class DownloadUiHelper {
    /**
     * Both measuring methods read this; using either one before it is assigned throws
     * UninitializedPropertyAccessException, which create avoids.
     */
    lateinit var context: Context

    /**
     * Returns 2 to 5 from dp sizes: 411x891 gives 3, a 320-wide screen gives 2, 490x800 gives 4
     * because neither 490 <= 480 nor 800 <= 640 holds, and a width or smallest width above 600
     * gives 5.
     */
    fun getScreenSizeClass(): Int {
        val cfg = context.resources.configuration
        val w = cfg.screenWidthDp
        val h = cfg.screenHeightDp
        val sw = cfg.smallestScreenWidthDp
        if (sw <= 600 && w <= 600 && (w <= 960 || h <= 720) && (w <= 720 || h <= 960)) {
            if (w < 500 && (w <= 640 || h <= 480) && (w <= 480 || h <= 640)) {
                if (w >= 360) {
                    return 3
                }
                return 2
            }
            return 4
        }
        return 5
    }

    fun getToolbarHeight(): Int {
        val array = context.obtainStyledAttributes(null, StyledAttrs.barAttrs, 2130968583, 0)
        var actionBarSize = array.getLayoutDimension(13, 0)
        val resources = context.getResources()
        // The attribute height is capped by the dimension resource only when this boolean resource
        // is false; a missing attribute leaves 0.
        if (!context.getResources().getBoolean(2131034112)) {
            actionBarSize =
                min(actionBarSize, resources.getDimensionPixelSize(2131165193))
        }
        array.recycle()
        return actionBarSize
    }

    companion object {
        @JvmStatic
        fun create(context: Context): DownloadUiHelper =
            DownloadUiHelper().apply { this.context = context }

        @JvmStatic
        fun toDownloadItem(update: DownloadUpdate): DownloadEntity =
            DownloadEntity(
                update.downloadId,
                update.downloadUrl,
                update.downloadOriginalUrl ?: update.downloadUrl,
                update.downloadTitle ?: "",
                update.downloadFile,
                update.downloadThumb,
                update.downloadGroupUid,
                update.downloadGroupTitle,
                update.downloadMimeType,
                update.isImage,
                update.isVideo,
                update.createdAt.time,
                update.metadata,
                update.downloadedBytes,
                update.totalSize,
                update.status.name,
                0,
                -1,
                0L,
                update.regionLength,
                update.regionStart,
                update.regionEnd,
                update.downloadFileUri?.toString(),
                update.bandwidth,
                update.mediaUrl,
                0,
                Int.MIN_VALUE,
                0L,
                0L,
                "UNKNOWN",
                0,
                -1,
                0L,
            )
    }
}
